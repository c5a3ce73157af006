package com.zalderix.gangxin.select;

import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.Selector;
import com.heaven7.java.base.util.Predicates;

import java.util.ArrayList;
import java.util.List;

/**
 * a simple helper class for selector
 */
public final class SuperSelector<T extends ISelectable> extends Selector<T> {

    /**
     * select a group of data
     * @param beans the data
     */
    public void selects(List<? extends T> beans){
        // A null or empty list does nothing and fires no callback.
        if(Predicates.isEmpty(beans)){
            return;
        }
        // getSelects returns the live selection list, which is changed in place.
        List<T> mSelects = getSelects();
        List<T> newSelects = new ArrayList<>();
        for(T d : beans){
            // Every bean is flagged selected, but only beans not already in the list are added and
            // reported.
            d.setSelected(true);
            if(!mSelects.contains(d)){
                newSelects.add(d);
            }
        }
        // No callback fires when every bean was already selected.
        if(newSelects.isEmpty()){
            return;
        }
        mSelects.addAll(newSelects);
        for (Selector.Callback<T> call : getCallbacks()) {
            ((Callback<T>) call).onGroupSelectChanged(mSelects, newSelects, true);
        }
    }

    /**
     * unselect a group of data
     * @param beans the data
     */
    public void unselects(List<? extends T> beans){
        if(Predicates.isEmpty(beans)){
            return;
        }
        // Unlike selects, all given beans are reported, including ones that were not selected
        // before.
        for(T d : beans){
            d.setSelected(false);
        }
        List<T> mSelects = getSelects();
        mSelects.removeAll(beans);

        for (Selector.Callback<T> call : getCallbacks()) {
            ((Callback<T>) call).onGroupSelectChanged(mSelects, beans, false);
        }
    }

    /**
     * select on single data
     * @param d the data
     */
    public void selectSimple(T d){
        List<T> mSelects = getSelects();
        // A callback fires only when d was not already selected.
        if(!mSelects.contains(d)){
            mSelects.add(d);
            d.setSelected(true);
            for (Selector.Callback<T> call : getCallbacks()) {
                ((Callback<T>)call).onSimpleSelectChanged(mSelects, d, true);
            }
        }
    }

    /**
     * unselect on single data
     * @param d the data
     */
    public void unselectSimple(T d){
        List<T> mSelects = getSelects();
        // A callback fires only when d was actually in the list.
        if(mSelects.remove(d)){
            d.setSelected(false);
            for (Selector.Callback<T> call : getCallbacks()) {
                ((Callback<T>)call).onSimpleSelectChanged(mSelects, d, false);
            }
        }
    }

    public void clear(){
        // Items keep their selected flag and no callback fires.
        getSelects().clear();
    }

    public interface Callback<T extends ISelectable> extends Selector.Callback<T>{

        /**
         * we select or unselect one by one besides group.
         * @param selects the selects bound to entity
         * @param entity the entity to toggle if select or unselect
         * @param select if select or unselect.
         */
        void onSimpleSelectChanged(List<T> selects, T entity, boolean select);

        /**
         * we select or unselect the same times.
         * @param selects the selects bound to entitys
         * @param entitys the entitys to toggle if select or unselect
         * @param select if select or unselect.
         */
        void onGroupSelectChanged(List<T> selects, List<? extends T> entitys, boolean select);
    }
}
