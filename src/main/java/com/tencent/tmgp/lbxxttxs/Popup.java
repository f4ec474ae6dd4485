/*
 * An activity that shows a pushed message, with the title and body taken from its launch intent,
 * and that turns the screen on and appears over the lock screen. Both buttons cancel the
 * notification whose id arrived as push_num and then close the activity. The game button also
 * starts the ZZangGu activity before closing.
 */
package com.tencent.tmgp.lbxxttxs;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvarel.lbxxttxs.uc.R;

public class Popup extends Activity {

	String message = "";
	String titleString = "";
	int push_num = 0;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup);

		// 화면위에 나타나게 만들기위해
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		TextView txtContent = (TextView) findViewById(R.id.txtContent);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		Intent intent = getIntent();
		titleString = intent.getStringExtra("title");
		message = intent.getStringExtra("message");
		// Defaults to 0 when the extra is missing, and that id is the one both buttons cancel.
		push_num = intent.getIntExtra("push_num", 0);

		txtContent.setText(message);
		txtTitle.setText(titleString);
		// Adds fake-bold rendering while keeping the paint flags the view already has.
		txtTitle.setPaintFlags(txtTitle.getPaintFlags()
				| Paint.FAKE_BOLD_TEXT_FLAG);

		final NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				nm.cancel(push_num);
				finish();
			}
		});
		ImageButton btn_togame = (ImageButton) findViewById(R.id.btn_togame);
		btn_togame.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				nm.cancel(push_num);
				Intent inGame = new Intent(Popup.this, ZZangGu.class);
				startActivity(inGame);
				finish();
			}
		});
	}
}
