/*
 * A dialog that shows a web page above a dark bottom toolbar, with its whole view tree built in
 * code in onCreate. Sizes are scaled from a 480x800 reference to the current display, and button
 * images are loaded from bundled assets. The close button dismisses the dialog. When the checkbox
 * option is on, an image toggle also appears, and each tap writes the new state through
 * JoonchulDAO.SavaStage, whose file LoadStage reads to decide whether the notice shows that day.
 */
package com.tencent.tmgp.lbxxttxs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

public class NoticeDialog extends Dialog {

	private WebView webview;
	
	private String mUrlstr;
	private boolean mCBshow;

	private Context context;
	/**
	 * Display width divided by 480 and height divided by 800, set in onCreate and used to size the
	 * asset images.
	 */
	private float m_fMain_Scale_X, m_fMain_Scale_Y;
	public static final String backBtnName = "Btn_Bar_close(80x44).png";
	public static final String unselectedCbName = "Btn_Today(182x38).png";
	public static final String selectedCbName = "Btn_Today_Check(182x38).png";
	private float height, width;
		
	/**
	 * Starts false for every new dialog, so the toggle does not reflect a choice saved earlier.
	 */
	private boolean isDoNotShow = false;

	public NoticeDialog(Context context) {
		super(context);
	}

	/**
	 * url and checkboxShow are only stored here; onCreate loads the URL and decides whether to add
	 * the toggle.
	 */
	public NoticeDialog(Context context, int theme, String url, boolean checkboxShow) {
		super(context, theme);
		mUrlstr = url;
		mCBshow = checkboxShow;
	}

	private Display getDisplay() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// 480x800 기준 화면 배율
		m_fMain_Scale_X = (getDisplay().getWidth()) / 480f;
        m_fMain_Scale_Y = (getDisplay().getHeight()) / 800f;
        
		// For example, on a 720x1280 display the toolbar is 128 px tall with 12 px padding, and
		// the scales are 1.5 and 1.6.
		int toolbarHeight = (int)(getDisplay().getHeight() * 0.1);
		int padding = (int)(getDisplay().getHeight() * 0.01);
		int closeBtnHeight = toolbarHeight - padding * 2;
		
		LinearLayout container = new LinearLayout(getContext());
		LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		container.setOrientation(LinearLayout.VERTICAL);

		webview = new WebView(getContext());
		webview.getSettings().setJavaScriptEnabled(true);
		// Height 0 with weight 1 lets the web view take all the space the toolbar leaves.
		LinearLayout.LayoutParams webviewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		webview.setLayoutParams(webviewParam);
		// Setting a plain WebViewClient keeps link navigation inside this view instead of passing
		// it to another app.
		webview.setWebViewClient(new WebViewClient());

		mUrlstr = mUrlstr.replace("\n", "");
		Log.d("hoil", "==" + mUrlstr + "==");
		webview.loadUrl(mUrlstr);
				
		LinearLayout toolbar = new LinearLayout(getContext());
		LinearLayout.LayoutParams toolbarParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, toolbarHeight);
		toolbar.setLayoutParams(toolbarParam);
		toolbar.setBackgroundColor(Color.rgb(47, 47, 47));
		toolbar.setPadding(padding, padding, padding, padding);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout closeBtnContainer = new LinearLayout(getContext());

		FrameLayout.LayoutParams fLayout = new FrameLayout.LayoutParams(500,500);
		// Centres the 1.5x-scaled close image vertically in the toolbar: in the 720x1280 example,
		// 64 - 105/2 gives 12.
		fLayout.topMargin = toolbarHeight / 2 - (int)(44.0 * (m_fMain_Scale_Y*1.5))/2;
		// The left offset is 35% of the display width when the toggle is present and 70% when it
		// is not.
		if(mCBshow)	
			fLayout.leftMargin = (int)(getDisplay().getWidth() * 0.35);		
		else
			fLayout.leftMargin = (int)(getDisplay().getWidth() * 0.7);			
		closeBtnContainer.setLayoutParams(fLayout);


		ImageView closeBtn = new ImageView(getContext());
		// The 80x44 image is drawn at 1.5 times the scaled size, which is 180x105 on the example
		// display.
		LinearLayout.LayoutParams closeBtnParams = new LinearLayout.LayoutParams((int)(80.0 * (m_fMain_Scale_X*1.5)), (int)(44.0 * (m_fMain_Scale_Y*1.5)));
		closeBtn.setLayoutParams(closeBtnParams);
		closeBtn.setImageDrawable(getDrawableFromAsset(backBtnName));
		closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		closeBtnContainer.addView(closeBtn);

		if(mCBshow)	
		{
			//doNotShowTodayCb
			final ImageView doNotShowTodayCb = new ImageView(getContext());
			FrameLayout.LayoutParams doNotShowTodayCbParam = new FrameLayout.LayoutParams((int)(182.0f * m_fMain_Scale_X), (int)(38.0f * m_fMain_Scale_Y));
			doNotShowTodayCbParam.topMargin = toolbarHeight / 2 - (int)(44.0 * (m_fMain_Scale_Y*1.5))/2;
			// Half the display width minus half the toggle's scaled width centres it; on the
			// example display 360 - 136.5 gives 223 for a 273 px wide image.
			doNotShowTodayCbParam.leftMargin = (int)(getDisplay().getWidth() * 0.5 - (91.0f * m_fMain_Scale_X));
			doNotShowTodayCb.setLayoutParams(doNotShowTodayCbParam);
			
			// Both state images are loaded once and swapped on each tap; either may be null if its
			// asset fails to open.
			final Drawable selectedCb = getDrawableFromAsset(selectedCbName);
			final Drawable unselectedCb = getDrawableFromAsset(unselectedCbName);
			doNotShowTodayCb.setImageDrawable(unselectedCb);
			
			doNotShowTodayCb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					isDoNotShow = !isDoNotShow;
					Log.d("Dialog", "isDoNotShow = " + isDoNotShow);
					// The toggle's state is saved both ways, so turning it off shows the notice again.
					JoonchulDAO.SavaStage(getContext(), isDoNotShow);
					if (isDoNotShow) {
						doNotShowTodayCb.setImageDrawable(selectedCb);
					}
					else {
						doNotShowTodayCb.setImageDrawable(unselectedCb);
					}
				}
			});				
		
			toolbar.addView(doNotShowTodayCb);
		}			
		
		// The toggle, when present, is added before the close button, so it sits to its left in
		// the horizontal toolbar.
		toolbar.addView(closeBtnContainer);
		
	 	// Adding the web view first and the toolbar second puts the toolbar at the bottom.
	 	container.addView(webview);
	 	container.addView(toolbar);
		addContentView(container, containerParam);
	}

	private Drawable getDrawableFromAsset(String filename) {
		Drawable drawable = null;
		// try-with-resources closes the asset stream; any failure is printed and null is returned,
		// which leaves the ImageView empty.
		try (InputStream stream = getContext().getAssets().open(filename)) {
			drawable = Drawable.createFromStream(stream, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	
}
