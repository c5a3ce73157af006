package com.zalderix.common.component;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Something that owns a {@link UIComponentManager}, e.g. an activity or fragment.
 */
public interface UIComponentManageContext {

    UIComponentManager getUIComponentManager();

    /**
     * Starts adding components: {@code performUIComponent().add(c).show()}.
     */
    default Performer performUIComponent() {
        return new Performer(getUIComponentManager());
    }

    final class Performer {
        private final UIComponentManager mManager;
        private final List<UIComponent> mComponents = new ArrayList<>();
        private Bundle mExtra;

        Performer(UIComponentManager manager) {
            this.mManager = manager;
        }

        public Performer add(UIComponent component) {
            mComponents.add(component);
            return this;
        }

        public Performer extra(Bundle extra) {
            this.mExtra = extra;
            return this;
        }

        /**
         * Adds the components to the manager and shows them.
         */
        public void show() {
            for (UIComponent c : mComponents) {
                mManager.addAndShow(c, mExtra);
            }
        }
    }
}
