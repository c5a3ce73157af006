package com.zalderix.common.basecomponpent;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * The calls one module offers to the others, looked up through {@link ELPublicApiHelper}.
 */
public interface ELPublicApi {

    /**
     * Navigation to the app's screens.
     */
    interface SkipApi {
        void toELGroupSetting(Context context, String tid);

        void toELMyTeamsActivity(Context context);

        void toELLogin();

        void toELPreviewActivity(Context context, String userId);
    }

    /**
     * Creating an advanced team from the chosen accounts.
     */
    interface SkipCreateTeam {
        void createELAdvancedTeam(Activity activity, ArrayList<String> accids, ArrayList<String> names);
    }
}
