/*
 * Turns one server ClockInItem into an ordered list of LocalClockItem view models, one per
 * approval entry and one per clock slot of the day. Callers use process; AbsDelegate.process adds
 * approval items first. If there are no usable records, it builds the subclass's empty slot
 * layout; otherwise it merges the sorted records with the slots expected by the rule in process0.
 * Every slot item starts from newBaseClockItem, which copies times and picks the shift rule by
 * clock order (1–2 first shift, 3–4 second). applyStateList turns status codes into subType2 and
 * flags, and updateClockState sets the main type and button text of the slot that is due.
 */
package com.zalderix.gangxin.clock.viewhelp;

import com.zalderix.gangxin.clock.ClockInConstant;
import com.zalderix.gangxin.clock.LocalClockItem;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.PredicateVisitor;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses decide how one ClockInItem becomes list items; the static helpers below keep no state
 * and mutate only the items passed to them.
 */
public abstract class ClockInDelegate {

    private static final String TAG = "ClockInDelegate";

    /**
     * Builds a slot item carrying times and rule data but no main type; callers set type and state
     * afterwards.
     */
    private static LocalClockItem newBaseClockItem(ClockInItem item, int clockOrder) {
        LocalClockItem bean = new LocalClockItem();
        bean.setCurrentType(item.getType());
        bean.setCurrentRawType(item.getRawType());
        // Server time wins only when positive, so a serverTime of 0 makes clockTime equal the
        // item's clock date time.
        bean.setClockTime(item.getServerTime() > 0 ? item.getServerTime() : item.getClockDateTime());
        bean.setStdClockTime(item.getClockDateTime());
        // Order 0, which getClockOrder returns for a type outside the four slots, skips the rule
        // times and leaves workOn at its default.
        if (clockOrder > 0) {
            if (item.getClockRule() != null && item.getClockRule().getSignInOutTimes() != null) {
                List<ClockInItem.TimeRule> timeRules = item.getClockRule().getSignInOutTimes();
                ClockInItem.TimeRule timeRule;
                // Orders 1 and 2 read rule 0 and orders 3 and 4 read rule 1, so a second-shift
                // slot needs at least two TimeRule entries.
                if (clockOrder <= 2) {
                    timeRule = timeRules.get(0);
                } else {
                    timeRule = timeRules.get(1);
                }
                bean.setStdInTime(timeRule.getSignInDateTime());
                bean.setStdOutTime(timeRule.getSignOutDateTime());
                bean.setStdInTimeStr(timeRule.getSignInTime());
                bean.setStdOutTimeStr(timeRule.getSignOutTime());
                bean.setStdInBeginTime(timeRule.getBeginDateTime());
                bean.setStdOutEndTime(timeRule.getEndDateTime());
            }
            // Odd orders (1 and 3) are the on-duty slots.
            bean.setWorkOn(clockOrder == 1 || clockOrder == 3);
        }
        // Display strings overwrite the rule strings set above, so they win when both exist; order
        // 0 also selects entry 0 here because 0 <= 2.
        if (!Predicates.isEmpty(item.getClockDisplayTimes())) {
            List<ClockInItem.DisplayTimeItem> timeItems = item.getClockDisplayTimes();
            ClockInItem.DisplayTimeItem displayTimeItem;
            if (clockOrder <= 2) {
                displayTimeItem = timeItems.get(0);
            } else {
                displayTimeItem = timeItems.get(1);
            }
            bean.setStdInTimeStr(displayTimeItem.getClockInDisplayTime());
            bean.setStdOutTimeStr(displayTimeItem.getClockOutDisplayTime());
        }
        // The business definition id is copied only for a day type other than 0.
        if (item.getClockRule() != null && item.getType() != 0) {
            bean.setBusinessDefId(item.getClockRule().getBusinessDefId());
        }
        return bean;
    }

    /**
     * Writes statusText as the comma-joined text of every status code and derives subType2 from
     * the codes. Each code overwrites the running state, so the last code decides subType2 while
     * flags accumulate; e.g. codes [2, 4] give SUB_TYPE2_CLOCK_EXCEPTION with both FLAG_LATE and
     * FLAG_LOCATION_EXCEPTION. Codes 1 and 6 reset to the default, and other codes leave it
     * unchanged but still add their text.
     */
    private static void applyStateList(ClockInItem.ClockRecords o, LocalClockItem bean, boolean canUpdate) {
        String stateStr;
        byte subType2;
        if (o.getStatusList() != null && o.getStatusList().size() != 0) {
            // AtomicInteger is a mutable holder that the anonymous visitor can write, since a
            // captured local cannot be reassigned.
            final AtomicInteger sState = new AtomicInteger();
            sState.set(canUpdate ? LocalClockItem.SUB_TYPE2_CLOCK_AGAIN : LocalClockItem.SUB_TYPE2_NORMAL); //默认正常打卡
            stateStr = VisitServices.from(o.getStatusList())
                    .map(new ResultVisitor<Integer, String>() {
                        @Override
                        public String visit(Integer style, Object param) {
                            switch (style) {
                                case 2:
                                    sState.set(LocalClockItem.SUB_TYPE2_LATE);
                                    bean.addFlags(LocalClockItem.FLAG_LATE);
                                    break;

                                case 3:
                                    sState.set(LocalClockItem.SUB_TYPE2_EARLY);
                                    bean.addFlags(LocalClockItem.FLAG_EARLY);
                                    break;

                                case 4:
                                    sState.set(LocalClockItem.SUB_TYPE2_CLOCK_EXCEPTION);
                                    bean.addFlags(LocalClockItem.FLAG_LOCATION_EXCEPTION);
                                    break;

                                case 5:
                                    sState.set(LocalClockItem.SUB_TYPE2_CLOCK_EXCEPTION);
                                    bean.addFlags(LocalClockItem.FLAG_DEVICE_EXCEPTION);
                                    break;

                                case 1:
                                    sState.set(canUpdate ? LocalClockItem.SUB_TYPE2_CLOCK_AGAIN : LocalClockItem.SUB_TYPE2_NORMAL);
                                    break;
                                case 6:
                                    sState.set(canUpdate ? LocalClockItem.SUB_TYPE2_CLOCK_AGAIN : LocalClockItem.SUB_TYPE2_NORMAL);
                                    break;
                            }
                            return ClockInItem.ClockRecords.getStateStr(style);
                        }
                    }).joinToString(",");
            subType2 = (byte) sState.get();
        } else {
            // With a null or empty status list there is no status text and subType2 depends only
            // on canUpdate.
            stateStr = null;
            if (canUpdate) {
                subType2 = LocalClockItem.SUB_TYPE2_CLOCK_AGAIN;
            } else {
                subType2 = LocalClockItem.SUB_TYPE2_NORMAL;
            }
        }
        bean.setSubType2(subType2);
        bean.setStatusText(stateStr);
    }

    /**
     * 更新卡的状态
     *
     * @param bean the clock bean
     */
    public static void updateClockState(LocalClockItem bean) {
        // currentDate is today at 00:00:00, but milliseconds are not cleared, so it keeps the
        // current millisecond. An on slot can be clocked when clockTime lies in [stdInBeginTime,
        // stdOutTime] and is late past stdClockTime; e.g. std 09:00 and clock 09:05 give
        // MAIN_TYPE_LATE and "迟到打卡". Off slots use [stdInTime, stdOutEndTime] and are early before
        // stdClockTime. Outside the window, a std time from today on means it cannot be clocked
        // yet, and an earlier one marks it missed.
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        // This default stays only on the not-yet-clockable branches.
        String btnStr = "无法打卡";
        if (bean.getType() == ClockInConstant.CLOCK_1_ON || bean.getType() == ClockInConstant.CLOCK_2_ON) {
            if (bean.getClockTime() >= bean.getStdInBeginTime() && bean.getClockTime() <= bean.getStdOutTime()) {
                //正常上班打卡
                if (bean.getClockTime() > bean.getStdClockTime()) {
                    //表示迟到
                    bean.setMainType(LocalClockItem.MAIN_TYPE_LATE);
                    btnStr = "迟到打卡";
                } else {
                    btnStr = "上班打卡";
                }
            } else {
                //未来时间,也是提示无法打卡
                if (bean.getStdClockTime() >= currentDate.getTimeInMillis()) {
                    bean.setMainType(LocalClockItem.MAIN_TYPE_CANNOT);
                } else {
                    //严重偏离(比如一个月没有打卡)
                    bean.setMainType(LocalClockItem.MAIN_TYPE_FORGOT);
                    bean.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
                    bean.setSubType2(LocalClockItem.SUB_TYPE2_NOT_CLOCK);
                    bean.setStatusText("缺卡");
                    // A null button text means a missed slot shows no button.
                    btnStr = null;
                }
            }
        } else if (bean.getType() == ClockInConstant.CLOCK_1_OFF || bean.getType() == ClockInConstant.CLOCK_2_OFF) {
            if (bean.getClockTime() >= bean.getStdInTime() && bean.getClockTime() <= bean.getStdOutEndTime()) {
                //正常下班打卡
                if (bean.getClockTime() < bean.getStdClockTime()) {
                    //表示早退
                    bean.setMainType(LocalClockItem.MAIN_TYPE_EARLY);
                    btnStr = "早退打卡";
                } else {
                    btnStr = "下班打卡";
                }
            } else {
                //未来时间,也是提示无法打卡
                if (bean.getStdClockTime() >= currentDate.getTimeInMillis()) {
                    bean.setMainType(LocalClockItem.MAIN_TYPE_CANNOT);
                } else {
                    //严重偏离(比如一个月没有打卡)
                    bean.setMainType(LocalClockItem.MAIN_TYPE_FORGOT);
                    bean.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
                    bean.setSubType2(LocalClockItem.SUB_TYPE2_NOT_CLOCK);
                    bean.setStatusText("缺卡");
                    btnStr = null;
                }
            }
        } else {
            Logger.w("ClockInDelegate", "setClockButtonText", "should not reach here");
            // For any other type the main type is left as it was and only the button text is
            // cleared.
            btnStr = null;
        }
        bean.setBtnText(btnStr);
    }

    /**
     * Gives an empty slot the baseline none/normal/normal state with its slot type, which callers
     * then override for the slot that matters.
     */
    private static LocalClockItem newBaseClockItem2(ClockInItem item, int clockOrder, int type) {
        LocalClockItem baseClockItem = newBaseClockItem(item, clockOrder);
        baseClockItem.setMainType(LocalClockItem.MAIN_TYPE_NONE);
        baseClockItem.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
        baseClockItem.setSubType2(LocalClockItem.SUB_TYPE2_NORMAL);
        baseClockItem.setType(type);
        return baseClockItem;
    }

    /**
     * Inserts before the first item whose type is larger, or appends if none is; equal types go
     * after the existing ones. If tempList is already ascending, it stays ascending; e.g. types 1
     * and 3 with a new 2 give index 1.
     */
    private static void insertNewClockItem(List<LocalClockItem> tempList,
                                           LocalClockItem bean, int type) {
        int index = tempList.size();
        for (int i = 0; i < tempList.size(); i++) {
            if (type < tempList.get(i).getType()) {
                index = i;
                break;
            }
        }
        tempList.add(index, bean);
    }

    /**
     * Lists the slot types the rule expects: all four for CLOCK_TIMES_4, otherwise the first pair.
     * The clock rule must be non-null. The HashSet gives no type order, which is why placeholders
     * go through insertNewClockItem.
     */
    private static Set<Integer> getExceptTypes(ClockInItem item) {
        HashSet<Integer> exceptTypes = new HashSet<>();
        if (item.getClockRule().getType() == ClockInConstant.CLOCK_TIMES_4) {
            exceptTypes.add(ClockInConstant.CLOCK_1_ON);
            exceptTypes.add(ClockInConstant.CLOCK_1_OFF);
            exceptTypes.add(ClockInConstant.CLOCK_2_ON);
            exceptTypes.add(ClockInConstant.CLOCK_2_OFF);
        } else {
            exceptTypes.add(ClockInConstant.CLOCK_1_ON);
            exceptTypes.add(ClockInConstant.CLOCK_1_OFF);
        }
        return exceptTypes;
    }

    /**
     * process the clock in bean.
     */
    public abstract List<LocalClockItem> process(ClockInItem item);

    /**
     * Maps the four slot types to orders 1–4 and any other type to 0, which newBaseClockItem
     * treats as having no rule.
     */
    private static int getClockOrder(int type) {
        int order = 0;
        switch (type) {
            case ClockInConstant.CLOCK_1_ON:
                order = 1;
                break;

            case ClockInConstant.CLOCK_1_OFF:
                order = 2;
                break;

            case ClockInConstant.CLOCK_2_ON:
                order = 3;
                break;

            case ClockInConstant.CLOCK_2_OFF:
                order = 4;
                break;
        }
        return order;
    }


    /**
     * Ignores records and approvals and always returns two slots: the on slot marked as not
     * clockable, and the off slot left in its baseline state. The list from Arrays.asList is
     * fixed-size.
     */
    public static class EmptyDelegate extends ClockInDelegate {
        @Override
        public List<LocalClockItem> process(ClockInItem item) {
            LocalClockItem clockInItem = newBaseClockItem2(item, 1, ClockInConstant.CLOCK_1_ON);
            clockInItem.setMainType(LocalClockItem.MAIN_TYPE_CANNOT);
            clockInItem.setBtnText("无法打卡");
            LocalClockItem clockOutItem = newBaseClockItem2(item, 2, ClockInConstant.CLOCK_1_OFF);
            return Arrays.asList(clockInItem, clockOutItem);
        }
    }

    /**
     * Supplies only the empty layout of two slots; the list is a mutable ArrayList.
     */
    public static class ClockIn2Delegate extends AbsDelegate {

        @Override
        protected List<LocalClockItem> processEmpty0(ClockInItem item) {
            List<LocalClockItem> list = new ArrayList<>();
            LocalClockItem clockInItem = newBaseClockItem2(item, 1, ClockInConstant.CLOCK_1_ON);
            LocalClockItem clockOutItem = newBaseClockItem2(item, 2, ClockInConstant.CLOCK_1_OFF);
            list.add(clockInItem);
            list.add(clockOutItem);
            return list;
        }
    }

    /**
     * Empty layout of four slots in clock order; the fixed-size list is fine because processEmpty
     * only changes its elements.
     */
    public static class ClockIn4Delegate extends AbsDelegate {

        @Override
        protected List<LocalClockItem> processEmpty0(ClockInItem item) {
            LocalClockItem clock1OnItem = newBaseClockItem2(item, 1, ClockInConstant.CLOCK_1_ON);
            LocalClockItem clock1OffItem = newBaseClockItem2(item, 2, ClockInConstant.CLOCK_1_OFF);
            LocalClockItem clock2OnItem = newBaseClockItem2(item, 3, ClockInConstant.CLOCK_2_ON);
            LocalClockItem clock2OffItem = newBaseClockItem2(item, 4, ClockInConstant.CLOCK_2_OFF);
            return Arrays.asList(clock1OnItem, clock1OffItem, clock2OnItem, clock2OffItem);
        }
    }

    /**
     * 抽象类，对打卡的记录进行预处理, 以更符合项目
     */
    public static abstract class AbsDelegate extends ClockInDelegate {

        /**
         * Approval items come first in the result and hold only their approval info, with no slot
         * type or state set.
         */
        @Override
        public List<LocalClockItem> process(final ClockInItem item) {
            // approve item
            List<LocalClockItem> totalList = new ArrayList<>();
            if (item.getApproveInfoList() != null) {
                totalList.addAll(VisitServices.from(item.getApproveInfoList())
                        .map(new ResultVisitor<ClockInItem.ApprovalInfo, LocalClockItem>() {
                            @Override
                            public LocalClockItem visit(ClockInItem.ApprovalInfo value, Object param) {
                                LocalClockItem localClockItem = new LocalClockItem();
                                localClockItem.setApprovalInfo(value);
                                return localClockItem;
                            }
                        }).getAsList());
            }
            // This clears the records on the caller's own item, so anyone reading the item later
            // sees none.
            if (item.getType() == 0 && item.getClockRecords() != null) {
                //不用打卡的打卡记录去掉
                item.setClockRecords(null);
            }

            //当无记录，返回空的item
            if (item.getClockRecords() == null || item.getClockRecords().length == 0) {
                totalList.addAll(processEmpty(item));
            } else {
                //先把描卡信息过滤掉
                List<ClockInItem.ClockRecords> clockRecords = VisitServices.from(Arrays.asList(item.getClockRecords()))
                        .filter(new PredicateVisitor<ClockInItem.ClockRecords>() {
                            @Override
                            public Boolean visit(ClockInItem.ClockRecords value, Object param) {
                                //clock-3 无用
                                return value.getType() != ClockInConstant.CLOCK_OUT;
                            }
                        })
                        .getAsList();
                // If every record was CLOCK_OUT, the day is handled as if it had no records.
                if (clockRecords.isEmpty()) {
                    totalList.addAll(processEmpty(item));
                } else {
                    totalList.addAll(process0(item, clockRecords));
                }
            }
            return totalList;
        }

        /**
         * process when there are no clock records.
         */
        private List<LocalClockItem> processEmpty(ClockInItem item) {
            // For a day type other than 0, the slot whose type matches becomes MAIN_TYPE_NEED and
            // gets updateClockState, and every slot before it is marked missed. If no slot
            // matches, index stays -1 and the layout is returned unchanged. For day type 0, only
            // the first slot is marked as not clockable.
            List<LocalClockItem> localClockItems = processEmpty0(item);
            if (item.getType() != 0) {
                //找到匹配的，
                int index = -1;
                for (int i = 0; i < localClockItems.size(); i++) {
                    LocalClockItem localClockItem = localClockItems.get(i);
                    if (localClockItem.getType() == item.getType()) {
                        localClockItem.setMainType(LocalClockItem.MAIN_TYPE_NEED);
                        updateClockState(localClockItem);
                        index = i;
                        break;
                    }
                }
                //前面的为缺卡
                if (index > 0) {
                    for (int i = 0; i < index; i++) {
                        LocalClockItem localClockItem = localClockItems.get(i);
                        localClockItem.setMainType(LocalClockItem.MAIN_TYPE_FORGOT);
                        localClockItem.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
                        localClockItem.setSubType2(LocalClockItem.SUB_TYPE2_NOT_CLOCK);
                        localClockItem.setStatusText("缺卡");
                        // On types give workOn true, which matches what newBaseClockItem already
                        // set from orders 1 and 3.
                        localClockItem.setWorkOn(localClockItem.getType() == ClockInConstant.CLOCK_2_ON ||
                                localClockItem.getType() == ClockInConstant.CLOCK_1_ON);
                    }
                }
            } else {
                if (localClockItems.size() > 0) {
                    LocalClockItem first = localClockItems.get(0);
                    first.setMainType(LocalClockItem.MAIN_TYPE_CANNOT);
                    first.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
                    first.setSubType2(LocalClockItem.SUB_TYPE2_NORMAL);
                    first.setBtnText("无法打卡");
                }
            }
            return localClockItems;
        }

        protected abstract List<LocalClockItem> processEmpty0(ClockInItem item);

        /**
         * the clock state is nornal. process the clock records.
         */
        protected List<LocalClockItem> process0(final ClockInItem item, List<ClockInItem.ClockRecords> list) {
            // Sorting by type keeps the records of one type next to each other, which the
            // next-record check below relies on; Collections.sort is stable, so same-type records
            // keep their server order.
            Collections.sort(list, new Comparator<ClockInItem.ClockRecords>() {
                @Override
                public int compare(ClockInItem.ClockRecords o1, ClockInItem.ClockRecords o2) {
                    return Integer.compare(o1.getType(), o2.getType());
                }
            }); //调整位置,补齐缺卡,没卡
            List<LocalClockItem> beans = new ArrayList<>();
            List<LocalClockItem> tempList = new ArrayList<>();
            Set<Integer> totalTypes = new HashSet<>();
            // The clock rule is dereferenced here, so process0 needs a non-null rule.
            final boolean clock2 = item.getClockRule().getType() == ClockInConstant.CLOCK_TIMES_2;
            for (int i = 0; i < list.size(); i++) {
                ClockInItem.ClockRecords o = list.get(i);
                // Skipped second-shift records are not added to totalTypes either, so they produce
                // no item.
                if (clock2 && (o.getType() == ClockInConstant.CLOCK_2_ON || o.getType() == ClockInConstant.CLOCK_2_OFF)) {
                    Logger.e(TAG, "process0", "server error. clock-2 times. can't return CLOCK_2_ON and CLOCK_2_OFF.");
                    continue;
                }

                totalTypes.add(o.getType());
                // Records of a slot type below the day's type are finished and are never marked
                // re-clockable (canUpdate false).
                if (o.getType() < item.getType()) {
                    LocalClockItem bean = newBaseClockItem(item, getClockOrder(o.getType()));
                    bean.setType(o.getType());
                    bean.setMainType(LocalClockItem.MAIN_TYPE_DONE);
                    bean.setSubType(o.isRefresh() ? LocalClockItem.SUB_TYPE_UPDATE : LocalClockItem.SUB_TYPE_NORMAL);
                    applyStateList(o, bean, false);
                    // The address is shown only when the location method is 1.
                    if (o.getLocationMethod() == 1) {
                        bean.setAddress(o.getClockAddress());
                    }
                    //有记录
                    bean.addFlags(LocalClockItem.FLAG_ADD_MARK | LocalClockItem.FLAG_CAN_RECLOCK);
                    bean.setClockId(o.getClockId());
                    bean.setClockedTime(o.getClockDateTime());
                    bean.setMark(o.getRemark());
                    tempList.add(bean);
                } else if (o.getType() == item.getType()) {
                    //the new clock data.
                    LocalClockItem bean = newBaseClockItem(item, getClockOrder(o.getType()));
                    bean.setType(o.getType());
                    bean.setMainType(LocalClockItem.MAIN_TYPE_DONE);
                    //waiting fresh
                    bean.setSubType(o.isRefresh() ? LocalClockItem.SUB_TYPE_UPDATE : LocalClockItem.SUB_TYPE_NORMAL);
                    // Each record yields its own item, but only the last record of the current
                    // type may be re-clocked; e.g. two such records at i=2 and i=3 give canModify
                    // false, then true.
                    int next = i + 1;
                    //if next one is the same type. we need compare the clock record time.
                    boolean canModify;
                    if (next >= list.size()) {
                        canModify = true;
                    } else {
                        if (next < list.size() && list.get(next).getType() != o.getType()) {
                            canModify = true;
                        } else {
                            //take last
                            canModify = false;
                        }
                    }
                    applyStateList(o, bean, canModify);
                    if (o.getLocationMethod() == 1) {
                        bean.setAddress(o.getClockAddress());
                    }
                    //有记录
                    bean.addFlags(LocalClockItem.FLAG_ADD_MARK | LocalClockItem.FLAG_CAN_RECLOCK);
                    bean.setClockId(o.getClockId());
                    bean.setClockedTime(o.getClockDateTime());
                    bean.setMark(o.getRemark());
                    tempList.add(bean);
                } else {
                    //should not all come here
                    Logger.e(TAG, "process0", "can't reach here!");
                }
            }
            //预判与预计的item
            Set<Integer> exceptTypes = getExceptTypes(item);
            // Each expected slot without a record gets a placeholder. Day type 0 shows "不用打卡" and
            // CLOCK_CANNOT shows "无法打卡". Otherwise a type above the day's type is left blank, one
            // below is missed, and the equal type becomes MAIN_TYPE_NEED with its state computed
            // by updateClockState.
            for (Integer type : exceptTypes) {
                if (!totalTypes.contains(type)) {
                    int clockOrder = getClockOrder(type);
                    LocalClockItem bean = newBaseClockItem(item, clockOrder);
                    bean.setType(type);
                    if (item.getType() == 0) {
                        bean.setMainType(LocalClockItem.MAIN_TYPE_NONE);
                        bean.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
                        bean.setSubType2(LocalClockItem.SUB_TYPE2_NORMAL);
                        bean.setBtnText("不用打卡");
                        //show 不用打卡
                    } else if (item.getType() == ClockInConstant.CLOCK_CANNOT) {
                        bean.setMainType(LocalClockItem.MAIN_TYPE_CANNOT);
                        bean.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
                        bean.setSubType2(LocalClockItem.SUB_TYPE2_NORMAL);
                        bean.setBtnText("无法打卡");
                    } else {
                        if (type > item.getType()) {
                            //表示未来的打卡, 不处理
                            bean.setMainType(LocalClockItem.MAIN_TYPE_NONE);
                            bean.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
                            bean.setSubType2(LocalClockItem.SUB_TYPE2_NORMAL);
                        } else if (type < item.getType()) {
                            //缺卡了
                            bean.setMainType(LocalClockItem.MAIN_TYPE_FORGOT);
                            bean.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
                            bean.setSubType2(LocalClockItem.SUB_TYPE2_NOT_CLOCK);
                            bean.setStatusText("缺卡");
                        } else {
                            //自动生成软卡,必须是normal
                            bean.setMainType(LocalClockItem.MAIN_TYPE_NEED);
                            bean.setSubType(LocalClockItem.SUB_TYPE_NORMAL);
                            bean.setSubType2(LocalClockItem.SUB_TYPE2_NORMAL);
                            updateClockState(bean);
                        }
                    }
                    // Here clockOrder is always 1–4 because getExceptTypes adds only the four slot
                    // types, so this repeats the value newBaseClockItem set.
                    bean.setWorkOn(clockOrder == 1 || clockOrder == 3);
                    insertNewClockItem(tempList, bean, type);
                }
            }
            // The result holds the record items and placeholders ordered by type, provided the
            // placeholder inserts keep tempList sorted.
            beans.addAll(tempList);
            return beans;
        }


    }

}
