/*
 * Tracks which members and orgs are selected in an org picker, and which of them the user may not
 * toggle. setOrgSelectParams must come first because it chooses the data delegate; init then fills
 * the group map, and initializeSelectState seeds the Selector and the locked sets. Selecting or
 * unselecting an org queues it on a shared PipeProducer. A background consumer re-queues each
 * org's sub-orgs, locks or unlocks their members and sub-orgs, and closes the pipe once no task is
 * left. Its onEnd then runs the caller's end action. Ancestry checks resolve parent ids through
 * the delegate's getOrgInfo.
 */
package com.zalderix.gangxin.select;

import android.app.Activity;

import com.zalderix.common.utils.RxManager;
import com.zalderix.gangxin.agx.main.notice.bean.ResOrgBean;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.select.item.IOrgInfo;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.QuickRecycleViewAdapter2;
import com.heaven7.adapter.Selector;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.base.util.SparseArrayDelegate;
import com.heaven7.java.base.util.SparseFactory;
import com.heaven7.java.base.util.TextUtils;
import com.heaven7.java.pc.Consumer;
import com.heaven7.java.pc.ProductContext;
import com.heaven7.java.pc.Transformer;
import com.heaven7.java.pc.pm.PMS;
import com.heaven7.java.pc.producers.PipeProducer;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.Visitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.business.contact.selector.OrgSelectParams;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

final class MazyOrgMembersManager{

    private static final String TAG = "MazyOrgMembersManager";
    private final Activity mActivity;
    /**
     * Groups are keyed by the hashCode of the org id and filled by the delegate in init. The same
     * key is used by getGroup, initializeSelectState and the pipeline transformer.
     */
    private final SparseArrayDelegate<Group> mGroupMap = SparseFactory.newSparseArray(20);

    /**
     * Orgs queued on the pipe but not yet consumed. An empty set, together with no products left,
     * is what lets a leaf org close the pipe.
     */
    private final Set<IOrgInfo> mOrgTasks = Collections.synchronizedSet(new HashSet<IOrgInfo>());
    /** Whether each queued org is to be selected or unselected; its sub-orgs take its flag. */
    private final Map<IOrgInfo, Boolean> mOrgSelects = new ConcurrentHashMap<>();
    /**
     * Non-null only while an org change is being processed. It is read and replaced under the lock
     * on this, and cleared by closeProducer.
     */
    private volatile PipeProducer<IOrgInfo> mPipProducer;
    private final Selector<ISelectable> mSelector = new Selector<>();
    private OrgSelectParams mSelectParam;
    /**
     * Locked members are those passed as unedit uids or lying under a selected org; the next set
     * holds the locked sub-orgs. The consumer updates both sets on an io thread while
     * canEditSelectState reads them.
     */
    private final Set<IMemberInfo> mUnEditableMembers = new CopyOnWriteArraySet<>();
    private final Set<IOrgInfo> mUnEditableOrgs = new CopyOnWriteArraySet<>();

    /**
     * Null until setOrgSelectParams runs. init, release and every lookup dereference it.
     */
    private OrgDataDelegate mDelegate;

    public MazyOrgMembersManager(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public Selector<ISelectable> getSelector() {
        return mSelector;
    }

    public void init(){
        // The delegate fills mGroupMap, so this needs setOrgSelectParams to have run.
        mDelegate.prepareGroups(mGroupMap);
    }

    public Group getGroup(IOrgInfo info){
        // Returns null when the org was not put into the map by the delegate.
        return mGroupMap.get(info.getId().hashCode());
    }

    public void release(){
        // The open pipe is closed before the delegate drops its data.
        closeProducer();
        mDelegate.release();
    }

    /**
     * notify the org select changed.
     * @param rxManager the RxManager
     * @param selectAdapter  the select adapter
     * @param selectOrg  the select org
     * @param select true if select.
     * @param end the action for end.
     */
    public void onSelectOrgChanged(RxManager rxManager, final QuickRecycleViewAdapter2<ISelectable> selectAdapter,
                                   final IOrgInfo selectOrg, final boolean select, final Runnable end){
       Logger.d(TAG, "onSelectOrgChanged", selectOrg.getName() + " is select = " + select);
        // On select, already-selected descendants are found and unselected on an io thread. The
        // adapter is then updated on the main thread, and the background pass starts from there.
        // On unselect, the org is removed from the adapter on the calling thread and the pass
        // starts at once.
        if(select){
           /*
            * 解决父节点勾选前，可能存在的子节点勾选逻辑： 删除子节点
            */
           rxManager.addDisposable(Schedulers.io().scheduleDirect(new Runnable() {
               @Override
               public void run() {
                   final List<ISelectable> items = selectAdapter.getAdapterManager().getItems();
                   final List<ISelectable> children = getSelectedChildren(selectOrg);
                   //移除选中的子节点
                   if(!Predicates.isEmpty(children)){
                       Logger.d(TAG, "handle previous child selected . size = " + children.size());
                       for(ISelectable selectable : children){
                           selectable.setSelected(false);
                       }
                       // The Selector's list is changed off the main thread; the adapter's list is
                       // only changed in the posted runnable.
                       getSelector().getSelects().removeAll(children);
                   }
                   //在主线程处理
                   MainWorker.post(new Runnable() {
                       @Override
                       public void run() {
                           //选中父节点，并把父节点加到成员的前面。
                           List<ISelectable> items = selectAdapter.getAdapterManager().getItems();
                           // The children were unselected in the background step; here they leave
                           // the adapter list as well.
                           items.removeAll(children);
                           // Starts at size, so when the list holds no member the org is appended.
                           // For example, with [orgA, m1, m2] the index becomes 1, giving [orgA,
                           // selectOrg, m1, m2], so orgs stay ahead of members.
                           int index = items.size();
                           for (int i = 0, size = items.size(); i < size; i++) {
                               if (items.get(i) instanceof IMemberInfo) {
                                   index = i;
                                   break;
                               }
                           }
                           items.add(index, selectOrg);
                           selectAdapter.getAdapterManager().notifyDataSetChanged();
                           //后台处理选择数据
                           onSelectOrgChangedImpl(selectOrg, true, end);
                       }
                   });
               }
           }));

        }else{
            // Only the org itself leaves the adapter. Its descendants are unlocked later by the
            // consumer.
            selectAdapter.getAdapterManager().removeItem(selectOrg);
            //后台处理选择数据
            onSelectOrgChangedImpl(selectOrg, false, end);
        }
    }
    /**
     * Records the org's flag, queues the org, then starts a new PMS pipeline on the io scheduler
     * with a new Consumer0. The transformer in that pipeline turns each queued org into its group.
     */
    private void onSelectOrgChangedImpl(final IOrgInfo selectOrg, final boolean select, final Runnable end){
        Logger.d(TAG, "onSelectOrgChangedImpl", selectOrg.getName() + " is select = " + select);
        // One producer is shared while open, so a second change made before the first ends is fed
        // into the same pipe.
        // A pipe already closed by its last leaf gets a fresh producer, so the change is not lost.
        final PipeProducer<IOrgInfo> producer;
        synchronized (this) {
            if(mPipProducer == null){
               mPipProducer = new PipeProducer<>();
            }
            // The flag and task are stored before the product is added, so a consumer that takes
            // the org at once finds its flag.
            mOrgSelects.put(selectOrg, select);
            mOrgTasks.add(selectOrg);
            try {
                mPipProducer.getPipe().addProduct(selectOrg);
            }catch (IllegalStateException e){
                // Reached when the current pipe rejects the product. The flag and task are already
                // recorded, so only the producer is replaced.
                mPipProducer = new PipeProducer<>();
                mPipProducer.getPipe().addProduct(selectOrg);
            }
            // Captured under the lock, so this pipeline and its consumer share one producer even
            // if the field is replaced later.
            producer = mPipProducer;
        }

        new PMS.Builder<IOrgInfo, Group>()
                .scheduler(com.heaven7.java.pc.schedulers.Schedulers.io())
                .consumer(new Consumer0(producer, select, end))
                .producer(producer)
                .transformer(new Transformer<IOrgInfo, Group>() {
                    @Override
                    public Group transform(ProductContext productContext, IOrgInfo iOrgInfo) {
                        // Looks up the group with the same id-hash key used when the map was
                        // filled.
                        return mGroupMap.get(iOrgInfo.getId().hashCode());
                    }
                }).build().start();
    }

    /**
     * Synchronized so it cannot interleave with onSelectOrgChangedImpl replacing the field. After
     * this, the next change creates a new producer.
     */
    private synchronized void closeProducer() {
        if(mPipProducer != null) {
            mPipProducer.close();
            mPipProducer.getPipe().close();
            mPipProducer = null;
        }
    }

    public List<IMemberInfo> getSelectMembers(){
        // A new list is built on every call, so getSelectMemberCount walks all selections each
        // time it is called.
        return VisitServices.from(mSelector.getSelects())
                .map(new ResultVisitor<ISelectable, IMemberInfo>() {
                    @Override
                    public IMemberInfo visit_2(ISelectable o, Object param) {
                        return o instanceof IMemberInfo ? (IMemberInfo) o : null;
                    }
                }).getAsList();
    }
    public int getSelectMemberCount(){
        return getSelectMembers().size();
    }

    public List<IOrgInfo> getSelectOrgs(){
        return VisitServices.from(mSelector.getSelects())
                .map(new ResultVisitor<ISelectable, IOrgInfo>() {
                    @Override
                    public IOrgInfo visit_2(ISelectable o, Object param) {
                        return o instanceof IOrgInfo ? (IOrgInfo) o : null;
                    }
                }).getAsList();
    }

    public void setOrgSelectParams(OrgSelectParams param) {
        this.mSelectParam = param;
        // The temp data is read once and cleared, so a later call uses LocalOrgDataDelegate unless
        // new data has been stored.
        ResOrgBean bean = (ResOrgBean) OrgSelectParams.getTempData();
        if(bean != null){
            OrgSelectParams.setTempData(null);
            mDelegate = new ResOrgDataDelegate(bean);
        }else{
            mDelegate = new LocalOrgDataDelegate();
        }
    }

    public int getInitSelectCount(){
        // Counts the requested uids, not the members they resolve to. It is 0 when the list is
        // null.
        List<String> uids = mSelectParam.getSelectedOpUids();
        return uids != null ? uids.size() : 0;
    }

    private  List<IMemberInfo> getAllMembers(List<String> uids){
        return mDelegate.getAllMembers(mGroupMap, uids);
    }

    /**
     * Must follow init, because org ids are resolved through mGroupMap.
     */
    public void initializeSelectState() {
        final List<ISelectable> selects = mSelector.getSelects();

        //add default select. by user ids
        List<String> uids = mSelectParam.getSelectedOpUids();
        if(!Predicates.isEmpty(uids)){
            // The delegate gets a copy of the uid list rather than the params' own list.
            final List<IMemberInfo> infos = getAllMembers(new ArrayList<>(uids));
            for(IMemberInfo member : infos){
                member.setSelected(true);
                selects.add(member);
            }
        }
        //add default unedit select by user ids
        uids= mSelectParam.getSelectedUnOpUids();
        if(!Predicates.isEmpty(uids)){
            List<IMemberInfo> members = getAllMembers(new ArrayList<>(uids));
            // Unedit members are locked but are not added to the selections here.
            mUnEditableMembers.addAll(members);
        }

        //add default select, by org ids
        List<String> orgIds = mSelectParam.getSelectOpOrgIds();
        if(!Predicates.isEmpty(orgIds)){
             for(String orgId : orgIds){
                 Group group = mGroupMap.get(orgId.hashCode());
                 //the group may be missing, so check it and log
                 if(group != null){
                     // Only the org itself is marked selected and added. Its whole subtree is
                     // locked by selectGroupDirectly, but its members are not marked selected.
                     IOrgInfo selectItem = group.parent;
                     selectItem.setSelected(true);
                     selects.add(selectItem);
                     selectGroupDirectly(group);
                 }else{
                     Logger.w(TAG, "selectGroupDirectly", "can't find group. or orgId = "+ orgId);
                 }
             }
        }
    }
    /**
     * Locks a group's direct members and sub-orgs, then recurses into each sub-org's group. A
     * sub-org with no group is logged and its subtree is skipped.
     */
    private void selectGroupDirectly(Group group) {
        if(!Predicates.isEmpty(group.memberItems)){
            this.mUnEditableMembers.addAll(group.memberItems);
        }
        if(! Predicates.isEmpty(group.orgItems)){
            this.mUnEditableOrgs.addAll(group.orgItems);
            //recursion
            for(IOrgInfo orgItem : group.orgItems){
                Group childGroup = getGroup(orgItem);
                if(childGroup != null) {
                    selectGroupDirectly(childGroup);
                }else{
                    Logger.w(TAG, "selectGroupDirectly", "can't find group. or orgId = " + orgItem.getId());
                }
            }
        }
    }

    /**
     * travel all the members of this org. may be contains the sub org members.
     * @param visitor the member visitor
     */
    public void travelAllMembers(MemberVisitor visitor){
        mDelegate.travelAllMembers(mGroupMap, visitor);
    }

    /**
     * get the select count.
     * @return the select count
     */
    public int getSelectCount(){
        return getSelector().getSelects().size();
    }

    /**
     * Get can edit the select state.
     * @param item the select item , may be a member info or org info.
     * @return true if can change this select state.
     */
    public boolean canEditSelectState(ISelectable item){
        // Any item that is not a member is checked against the org set.
        if (item instanceof IMemberInfo) {
            return !mUnEditableMembers.contains(item);
        }else {
            return !mUnEditableOrgs.contains(item);
        }
    }

    public boolean canEditSelectState(IMemberInfo memberInfo){
        return !mUnEditableMembers.contains(memberInfo);
    }
    public boolean canEditSelectState(IOrgInfo info){
        return !mUnEditableOrgs.contains(info);
    }

    public void setMemberSelectState(IMemberInfo info, boolean select) {
        mDelegate.setMemberSelectState(info, select);
    }

    public boolean shouldNotifyAllWhenSelectStateChanged(IMemberInfo info) {
        return mDelegate.shouldNotifyAllWhenSelectStateChanged(info);
    }

    public IOrgInfo getRootOrg() {
        return mDelegate.getRootOrgInfo();
    }

    public boolean hasMultiJob(IMemberInfo info) {
        // True for any non-null list, including an empty one.
        return mDelegate.getMultiJob(info) != null;
    }

    /**
     * Collects selected items strictly below selectOrg: orgs whose parent chain reaches it, and
     * members whose org lies under it. selectOrg itself and root orgs with an empty parent id are
     * skipped. Any other item type throws.
     */
    public List<ISelectable> getSelectedChildren(final IOrgInfo selectOrg) {
        final List<ISelectable> result = new ArrayList<>();
        final List<ISelectable> selects = getSelector().getSelects();
        for (ISelectable selectable : selects) {
            if (selectable == selectOrg) {
                continue;
            }
            if (selectable instanceof IOrgInfo) {
                final IOrgInfo orgInfo = (IOrgInfo) selectable;
                if (TextUtils.isEmpty(orgInfo.getParentId())) {//root org
                    continue;
                }
                final IOrgInfo parent = mDelegate.getOrgInfo(orgInfo.getParentId());
                //the parent org may be missing, so check it and log
                if(orgInfo.getParentId().equals(selectOrg.getId())){
                    result.add(orgInfo);
                }else if (parent == null) {
                    Logger.d(TAG, "[Org]can't find orgInfo for orgId = "+ orgInfo.getParentId() +
                            " ,cur_orgId = "+ orgInfo.getId() + " ,org_name = "+orgInfo.getName());
                }else if(isPosterity(selectOrg, parent)){
                    result.add(orgInfo);
                }
            } else if(selectable instanceof IMemberInfo){
                final IMemberInfo memberInfo = (IMemberInfo) selectable;
                List<IMemberInfo> multiJob = mDelegate.getMultiJob(memberInfo);
                if(!Predicates.isEmpty(multiJob)){
                    for(IMemberInfo infoI : multiJob){
                        if(isPosterity(selectOrg, infoI)){
                            // The member is added once if any of its jobs lies under the org; the
                            // break stops it being added again.
                            result.add(memberInfo);
                            break;
                        }
                    }
                }else{
                    if(isPosterity(selectOrg, memberInfo)){
                        result.add(memberInfo);
                    }
                }
            }else{
                throw new UnsupportedOperationException();
            }
        }
        return result;
    }

    /**
     * A member whose org cannot be resolved counts as outside, even when its org id matches.
     * Otherwise a matching org id returns true, and any other case walks up from the member's org.
     */
    private boolean isPosterity(IOrgInfo selectOrg, IMemberInfo memberInfo) {
        final IOrgInfo parent = mDelegate.getOrgInfo(memberInfo.getOrgId());
        if(parent == null){
            Logger.d(TAG, "[User]can't find orgInfo for orgId = "+ memberInfo.getOrgId() +
                    " ,userId = "+ memberInfo.getUserId()+ " ,user_name = "+ memberInfo.getUsername());
            return false;
        }
        if(memberInfo.getOrgId().equals(selectOrg.getId())){
            return true;
        }
        return isPosterity(selectOrg, parent);
    }

    /**
     * Walks up by parent id. It returns true on reaching selectOrg's id, but only if that org
     * resolves. It returns false at a root (empty parent id) or at a parent id that cannot be
     * resolved. For example, D under C under B under A with selectOrg A checks C, then B, then
     * matches A.
     */
    private boolean isPosterity(IOrgInfo selectOrg, IOrgInfo subject) {
        IOrgInfo temp = subject;
        String parentId;
        while (true){
            parentId = temp.getParentId();
            if(TextUtils.isEmpty(parentId)){
                return false;
            }
            final IOrgInfo parent = mDelegate.getOrgInfo(parentId);
           if(parentId.equals(selectOrg.getId())){
               //the org may be missing, so check it and log
               if(parent != null) {
                   return true;
               }
               Logger.d(TAG, "can't find orgInfo for id = " + parentId);
               return false;
           }
            if(parent == null){
                  break;
            }
            temp = parent;
        }
        Logger.d(TAG, "isPosterity", "can't find orgInfo for orgId = "+ parentId);
        return false;
    }

    /**
     * Gets whether exit the target member(uid).
     *
     * @param target_uid the target member uid.
     * @return true if exit.
     */
    public boolean isSelect(String target_uid) {
        // A linear scan comparing user ids; selected orgs are ignored.
        for (ISelectable item : mSelector.getSelects()) {
            if (item instanceof IMemberInfo) {
                if (((IMemberInfo) item).getUserId().equals(target_uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A new instance is made for each pipeline run. Its select flag and end action are fixed when
     * it is created.
     */
    private class Consumer0 implements Consumer<Group> {

        private final PipeProducer<IOrgInfo> producer;
        private final boolean select;
        private final Runnable end;

        Consumer0(PipeProducer<IOrgInfo> producer, boolean select, Runnable end) {
            this.producer = producer;
            this.select = select;
            this.end = end;
        }

        @Override
        public void onStart(Runnable next) {
            Logger.d("Consumer0", "onStart", "");
            // Proceeds at once; no setup is needed before consuming.
            next.run();
        }

        @Override
        public void onConsume(Group data, Runnable next) {
            // The pipe is shared by every change until it ends, so the flag is the org's own and
            // not this consumer's (this consumer's is kept for an org the map does not know).
            final Boolean own = mOrgSelects.get(data.parent);
            // Falls back to this consumer's own flag only when the org has no entry in
            // mOrgSelects.
            final boolean select = own != null ? own : this.select;
            Logger.d("Consumer0", "onConsume", "select = "+ select +": " + data.parent.getName());
            // Removed before its sub-orgs are queued. For example, with A having leaf children B
            // and C: after A the tasks are {B, C}, after B they are {C} with one product left, and
            // only after C are both empty, so C closes the pipe.
            mOrgTasks.remove(data.parent);
            if(!Predicates.isEmpty(data.orgItems)){
                for(IOrgInfo item : data.orgItems){
                    // Each sub-org takes this org's resolved flag, replacing any earlier flag for
                    // it.
                    mOrgSelects.put(item, select);
                    mOrgTasks.add(item);
                    producer.getPipe().addProduct(item);
                }
            }else if(mOrgTasks.isEmpty() && producer.getLeftProductSize() == 0){
                producer.getPipe().close();
            }
            //handle Edit state
            if(select) {
                mUnEditableMembers.addAll(data.memberItems);
                mUnEditableOrgs.addAll(data.orgItems);
            }else{//cancel select
                mUnEditableMembers.removeAll(data.memberItems);
                mUnEditableOrgs.removeAll(data.orgItems);
            }
            // Hands control back so the pipeline takes the next product.
            next.run();
        }

        @Override
        public void onEnd() {
            Logger.d("Consumer0", "onEnd", "select size = "+ getSelector().getSelects().size());
            // Clears the shared producer before end runs, so end may start a new change. A producer
            // already replaced by a newer one is only closed itself.
            synchronized (MazyOrgMembersManager.this) {
                if (mPipProducer == producer) {
                    closeProducer();
                } else {
                    producer.close();
                }
            }
            end.run();
        }
    }

    public static class Group {
        /**
         * The org this group describes, with its direct members and direct sub-orgs.
         */
        public final IOrgInfo parent;
        public final List<IMemberInfo> memberItems;
        public final List<IOrgInfo> orgItems;

        @SuppressWarnings("unchecked")
        public Group(IOrgInfo parent, List<? extends IMemberInfo> memberItems, List<? extends IOrgInfo> orgItems) {
            this.parent = parent;
            // The lists are stored as given, not copied.
            this.memberItems = (List<IMemberInfo>) memberItems;
            this.orgItems = (List<IOrgInfo>) orgItems;
        }

        /**
         * check all member has select.
         * @param target_membet the target member
         * @return true if  all selected. else false
         */
        public boolean isAllSelect(ISelectable target_membet){
            // target_membet counts as selected, so a caller can ask before its flag changes. For
            // example, with m1 selected, m2 unselected and target m2, the result is true. Empty or
            // null lists also give true.
            if(!Predicates.isEmpty(memberItems)){
                for(IMemberInfo item : memberItems){
                    if(!item.isSelected()){
                        if(!item.equals(target_membet)) {
                            return false;
                        }
                    }
                }
            }
            if(!Predicates.isEmpty(orgItems)){
                 for(IOrgInfo item : orgItems){
                     if(!item.isSelected()){
                         if(!item.equals(target_membet)) {
                             return false;
                         }
                     }
                 }
            }
            return true;
        }
    }
    /**
     * Visits each member and returns nothing.
     */
    public interface MemberVisitor extends Visitor<IMemberInfo, Void>{}
}
