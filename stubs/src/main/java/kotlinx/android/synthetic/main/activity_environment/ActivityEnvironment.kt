// Stand-in for the view accessors that the removed kotlin-android-extensions plugin generated
// for layout activity_environment (kotlinx.android.synthetic.main.activity_environment): each
// one is the activity's findViewById of the id of the same name (the view must be there).
package kotlinx.android.synthetic.main.activity_environment

import android.app.Activity
import android.view.View
import com.zalderix.gangxin.R

val Activity.environment_product: View
    get() = findViewById(R.id.environment_product)!!

val Activity.environment_dev: View
    get() = findViewById(R.id.environment_dev)!!

val Activity.environment_wuan_dev: View
    get() = findViewById(R.id.environment_wuan_dev)!!
