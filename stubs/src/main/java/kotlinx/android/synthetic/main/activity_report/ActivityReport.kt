// Stand-in for the view accessors that the removed kotlin-android-extensions plugin generated
// for layout activity_report (kotlinx.android.synthetic.main.activity_report): each one is the
// activity's findViewById of the id of the same name.
package kotlinx.android.synthetic.main.activity_report

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.zalderix.gangxin.R

val Activity.edit_report_content: EditText
    get() = findViewById(R.id.edit_report_content)!!

val Activity.content_count: TextView
    get() = findViewById(R.id.content_count)!!

val Activity.tv_submit: TextView
    get() = findViewById(R.id.tv_submit)!!
