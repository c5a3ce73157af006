/*
 * Builds in-memory indexes of an organization tree on a background pipeline, starting from one
 * root org. makeIndex seeds a PipeProducer with the root; each org is turned into a Group by
 * OrgSelectManager.getGroup, and Consumer0 feeds the child orgs back into the same pipe while it
 * records child-to-parent links, member-to-parents links and main-job members. When the pipeline
 * ends, onEnd sorts the main-job members, keeps only members that have several parents, computes
 * total member counts per org, closes the producer and runs the caller's end callback. A non-null
 * mProducer marks a running pass, and a new makeIndex closes any running pass and clears all maps
 * first.
 */
package com.zalderix.gangxin.select;

import android.content.Context;

import androidx.collection.ArraySet;

import com.zalderix.common.utils.TimeRecorder;
import com.zalderix.gangxin.workmate.MemberInfo;
import com.zalderix.gangxin.workmate.OrgInfo;
import com.zalderix.gangxin.workmate.OrgsSharePool;
import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.pc.Consumer;
import com.heaven7.java.pc.ProductContext;
import com.heaven7.java.pc.Transformer;
import com.heaven7.java.pc.pm.PMS;
import com.heaven7.java.pc.producers.PipeProducer;
import com.heaven7.java.pc.schedulers.Schedulers;
import com.heaven7.java.visitor.FireVisitor;
import com.heaven7.java.visitor.collection.VisitServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class OrgIndexManager {

    private static final String TAG = "OrgIndexManager";

    /**
     * Orders members by ascending display order; onEnd uses it to sort mMainJobMembers.
     */
    private static final Comparator<MemberInfo> COM_DISPLAY_ORDER = new Comparator<MemberInfo>() {
        @Override
        public int compare(MemberInfo arg1, MemberInfo arg2) {
            return Integer.compare(arg1.getDisplayOrder(), arg2.getDisplayOrder());
        }
    };

    /**
     * Orgs that were put into the pipe but whose Group has not been consumed yet; the pipe may
     * close only when this set is empty.
     */
    private final Set<OrgInfo> mOrgTasks = new ArraySet<>();
    /**
     * Maps each child org to its direct parent org. The root is never a key, because it is only
     * seeded and never found as a child.
     */
    private final Map<OrgInfo, OrgInfo> mOrgParentMap = new HashMap<>();
    /**
     * Member to every parent org it was found under. After onEnd, only members with two or more
     * parents remain.
     */
    private final Map<MemberInfo, List<OrgInfo>> mMemberParentsMap = new HashMap<>();
    /**
     * Total members per org, counting all descendant orgs, filled by makeTotalMemberCountMap.
     */
    private final Map<OrgInfo, Integer> mMemberCountMap = new HashMap<>();
    //marked as main job
    private final List<MemberInfo> mMainJobMembers = new ArrayList<>();
    /**
     * The producer of the running pass, or null when no pass runs. Consumer0 compares against it
     * to tell whether its pass is still current.
     */
    private volatile PipeProducer<OrgInfo> mProducer;
    /**
     * Member to the parent org recorded last. A member with several parents keeps only the latest
     * one here.
     */
    private final Map<MemberInfo, OrgInfo> mMemberParentMap = new HashMap<>();

    /**
     * Starts a new indexing pass. It returns at once and the work continues on the io scheduler,
     * with end run from onEnd once the tree is fully walked.
     */
    public void makeIndex(Context context, OrgInfo org, final Runnable end) {
        Logger.d(TAG, "makeIndex", "");
        if (isProcessing()) {
            close();
        }
        // Clearing before seeding makes sure no data from an earlier pass mixes with this one.
        reset();
        final Context ctx_app = context.getApplicationContext();
        if (mProducer == null) {
            mProducer = new PipeProducer<>();
        }
        // The root is tracked as pending before it enters the pipe, so the close check in
        // onConsume cannot see an empty task set too early.
        mOrgTasks.add(org);
        mProducer.getPipe().addProduct(org);

        // Pipeline: the producer emits OrgInfo, the transformer loads its Group on the io
        // scheduler, and Consumer0 expands it. The Consumer0 gets this pass's producer, so a later
        // pass can be detected in onEnd.
        new PMS.Builder<OrgInfo, OrgSelectManager.Group>()
                .scheduler(Schedulers.io())
                .consumer(new Consumer0(ctx_app, mProducer, end))
                .producer(mProducer)
                .transformer(new Transformer<OrgInfo, OrgSelectManager.Group>() {
                    @Override
                    public OrgSelectManager.Group transform(ProductContext context, OrgInfo org) {
                        return OrgSelectManager.get().getGroup(org);
                    }
                }).build().start();
    }

    /**
     * Consumes one Group per org and grows the walk breadth-wise by pushing child orgs back into
     * the same producer's pipe.
     */
    private class Consumer0 implements Consumer<OrgSelectManager.Group> {

        private final Context context;
        private final PipeProducer<OrgInfo> producer;
        final Runnable end;

        public Consumer0(Context context, PipeProducer<OrgInfo> producer, Runnable end) {
            this.context = context;
            this.producer = producer;
            this.end = end;
        }

        @Override
        public void onStart(Runnable run) {
            Logger.d(TAG, "onStart", "");
            // Running the given Runnable lets the pipeline go on; without it no product would be
            // consumed.
            run.run();
        }

        @Override
        public void onConsume(OrgSelectManager.Group group, Runnable run) {
            // The org whose Group just arrived is no longer pending.
            mOrgTasks.remove(group.parent);
            if (!Predicates.isEmpty(group.orgItems)) {
                for (OrgInfo item : group.orgItems) {
                    mOrgTasks.add(item);
                    producer.getPipe().addProduct(item);
                    mOrgParentMap.put(item, group.parent);
                }
            } else {
                //close pipe
                if (mOrgTasks.isEmpty() && producer.getLeftProductSize() == 0) {
                    // The pipe closes only when a leaf group (no child orgs) arrives, no org is
                    // pending and the producer holds nothing. Example: root has orgs A and B, both
                    // leaves; after A, B is still pending, so only B's group closes the pipe.
                    producer.getPipe().close();
                }
            }
            if (!Predicates.isEmpty(group.memberItems)) {
                for (MemberInfo member : group.memberItems) {
                    //multi parents put
                    putMemberParent(member, group.parent);
                    // Members may show up under several orgs, and each time a main-job member is
                    // met it is added again to the list.
                    if (member.isMainJob()) {
                        mMainJobMembers.add(member);
                    }
                }
            }
            // Signals the pipeline that this product is done so the next one can be consumed.
            run.run();
        }

        @Override
        public void onEnd() {
            Logger.d(TAG, "onEnd", "select size = " + OrgSelectManager.get().getSelectMemberCount());
            if (producer != mProducer) {
                // This pass was replaced by a newer makeIndex call; its maps belong to the new pass.
                return;
            }

            TimeRecorder.get().recordStart();
            // Sorts by display order once, after all main-job members are collected, and logs how
            // long the sort took.
            Collections.sort(mMainJobMembers, COM_DISPLAY_ORDER);
            Logger.d(TAG, "onEnd", "sort cost = " + TimeRecorder.get().getCostAfterEnd());

            OrgsSharePool.get().onIndexDone();
            //remove member which only exists in one organization.
            for (Map.Entry<MemberInfo, List<OrgInfo>> entry : new ArrayList<>(mMemberParentsMap.entrySet())) {
                // Iterates over a copy of the entries so that removing keys does not change the
                // collection being walked; members with a single parent are dropped.
                if (entry.getValue().size() <= 1) {
                    mMemberParentsMap.remove(entry.getKey());
                }
            }
            // Needs the finished mOrgParentMap, so it runs only after the walk is complete.
            makeTotalMemberCountMap();
            // Clearing mProducer before end runs means callbacks started by end already see
            // isProcessing() as false.
            close();
            end.run();
        }
    }

    private void reset() {
        mOrgTasks.clear();
        mOrgParentMap.clear();
        mMemberParentsMap.clear();
        mMemberParentMap.clear();
        mMemberCountMap.clear();
        mMainJobMembers.clear();
    }

    public List<OrgInfo> getMultiParentIndexes(Context context, MemberInfo member) {
        return mMemberParentsMap.get(member);
    }

    public OrgInfo getParent(OrgInfo org) {
        return mOrgParentMap.get(org);
    }

    /**
     * Reads the totals that makeTotalMemberCountMap stored for this org.
     */
    public int getTotalMemberCount(OrgInfo org) {
        return mMemberCountMap.get(org);
    }

    public OrgInfo getParent(MemberInfo member) {
        return mMemberParentMap.get(member);
    }

    /**
     * True from makeIndex until close() clears the producer, either in onEnd or because a newer
     * pass replaced it.
     */
    public boolean isProcessing() {
        return mProducer != null;
    }

    /**
     * Closes both the producer and its pipe and drops the reference, which makes isProcessing()
     * false and lets a still-running Consumer0 see in onEnd that it is stale.
     */
    public void close() {
        Logger.d(TAG, "close mProducer");
        if (mProducer != null) {
            mProducer.close();
            mProducer.getPipe().close();
            mProducer = null;
        }
    }

    /**
     * Appends the parent to the member's parent list, creating the list on first sight, and also
     * overwrites the member's single-parent entry with this parent.
     */
    private void putMemberParent(MemberInfo member, OrgInfo parent) {
        synchronized (member) {
            List<OrgInfo> parents = mMemberParentsMap.get(member);
            if (parents == null) {
                parents = new ArrayList<>();
                mMemberParentsMap.put(member, parents);
            }
            parents.add(parent);
        }
        mMemberParentMap.put(member, parent);
    }

    /**
     * Fills mMemberCountMap for every indexed org and the root. It uses a one-element array as an
     * accumulator that getMemberCount adds into.
     */
    private void makeTotalMemberCountMap() {
        final int[] count = new int[1];
        // 从最深的开始计算

        List<OrgInfo> tmp = new ArrayList<>();
        tmp.addAll(mOrgParentMap.keySet());
        // The root is added by hand because it is not a key of mOrgParentMap.
        tmp.add(OrgsSharePool.get().getRootItem());

        // Sorts by descending level so that, per the code's own comment, the deepest orgs come
        // first and their totals are cached before any ancestor needs them.
        VisitServices.from(tmp).asListService().
                sortService(new Comparator<OrgInfo>() {
                    @Override
                    public int compare(OrgInfo o1, OrgInfo o2) {
                        return Integer.compare(o2.getLevel(), o1.getLevel());
                    }
                })
                .fire(new FireVisitor<OrgInfo>() {
                    @Override
                    public Boolean visit(OrgInfo data, Object param) {
                        // Resets the accumulator so that each org's total starts from zero.
                        count[0] = 0;
                        getMemberCount(data, count);
                        mMemberCountMap.put(data, count[0]);
                        return null;
                    }
                });
    }

    /**
     * Adds the org's total to count[0]: a cached total is used as it is; otherwise the org's
     * direct members are added and each child org is summed the same way. Example: A has 2 members
     * and child B with 3; B is visited first and stores 3, then A gets 2 + 3 = 5.
     */
    private void getMemberCount(OrgInfo parent, int[] count) {
        Integer num = mMemberCountMap.get(parent);
        if (num != null) {
            count[0] += num;
            return;
        }
        OrgSelectManager.Group group = OrgSelectManager.get().getGroup(parent);
        if (!Predicates.isEmpty(group.memberItems)) {
            count[0] += group.memberItems.size();
        }
        for (OrgInfo org : group.orgItems) {
            getMemberCount(org, count);
        }
    }

    /**
     * Returns the internal sorted list of main-job members itself, not a copy.
     */
    public List<MemberInfo> getAllMembers() {
        return mMainJobMembers;
    }

    public MemberInfo getMainMemberInfo(String userId, String accid) {
        return OrgsSharePool.get().getMainMemberItem(userId, accid);
    }
}
