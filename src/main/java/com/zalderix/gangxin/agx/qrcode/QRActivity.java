/*
 * Shows the activity_qr layout and puts an options icon in its iv_more view; tapping the icon only
 * shows a short toast confirming the click.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalderix.gangxin.R;

public class QRActivity extends AppCompatActivity {
    int REQUEST_CODE =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);

        ImageView iv_more =findViewById(R.id.iv_more);
        iv_more.setImageResource(R.drawable.options_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(QRActivity.this, "点击了", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
