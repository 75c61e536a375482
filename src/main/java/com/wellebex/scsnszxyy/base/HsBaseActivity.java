/*
 * A caller builds an Intent with makeStyle, and openActivity adds a JSON string to it. The started
 * screen's onCreate reads those extras back, inflates the shared frame, sets up the title bar,
 * runs injection and hands the parsed data to renderContentView. The order matters: the frame must
 * exist before the title and buttons are looked up by id, and injection runs before the subclass
 * builds its content.
 */
package com.wellebex.scsnszxyy.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.Injector;
import com.wellebex.scsnszxyy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen: a title bar (left button goes back, right button shown when it has text)
 * over layout_main. The style and data extras of makeStyle/openActivity give the module type, the
 * title, the buttons and the data that renderContentView gets as a JSON object.
 */
public abstract class HsBaseActivity extends FragmentActivity {
	public static final String EXTRA_DATA = "data";
	private static final String MODULE_TYPE = "moduleType", TITLE = "title", LEFT_STYLE = "leftStyle",
			LEFT_TEXT = "leftText", RIGHT_STYLE = "rightStyle", RIGHT_TEXT = "rightText";

	protected HsBaseActivity mThis;
	protected int mModuleType;
	protected String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		Intent intent = getIntent();
		// A missing module type defaults to 0, and a missing title is null.
		mModuleType = intent.getIntExtra(MODULE_TYPE, 0);
		mTitle = intent.getStringExtra(TITLE);
		setContentView(R.layout.hs_base_activity);
		setTitle(mTitle);
		setLeftButton(intent.getStringExtra(LEFT_STYLE), intent.getStringExtra(LEFT_TEXT));
		setRightButton(intent.getStringExtra(RIGHT_STYLE), intent.getStringExtra(RIGHT_TEXT));
		Injector.inject(this);
		renderContentView(savedInstanceState, extendData(intent));
	}

	private static JSONObject extendData(Intent intent) {
		// The extra is read as a plain Object, so a non-String value is ignored instead of causing
		// a cast error.
		Object data = intent.getExtras() == null ? null : intent.getExtras().get(EXTRA_DATA);
		if (data instanceof String && !((String) data).isEmpty()) {
			try {
				return new JSONObject((String) data);
			} catch (JSONException e) {
				// Malformed JSON is only logged and is then treated like no data.
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	public abstract void renderContentView(Bundle savedInstanceState, JSONObject extendData);

	/** Describes the next screen and its title bar; openActivity starts it. */
	public Intent makeStyle(Class<?> cls, int moduleType, String title, String leftStyle, String leftText,
			String rightStyle, String rightText) {
		return makeStyle(this, cls, moduleType, title, leftStyle, leftText, rightStyle, rightText);
	}

	public static Intent makeStyle(Context context, Class<?> cls, int moduleType, String title, String leftStyle,
			String leftText, String rightStyle, String rightText) {
		// Null style or text values are stored as null and read back as null. A null right text
		// hides the right button.
		return new Intent(context, cls).putExtra(MODULE_TYPE, moduleType).putExtra(TITLE, title)
				.putExtra(LEFT_STYLE, leftStyle).putExtra(LEFT_TEXT, leftText)
				.putExtra(RIGHT_STYLE, rightStyle).putExtra(RIGHT_TEXT, rightText);
	}

	public void openActivity(Intent style, String data) {
		// The data string is stored under "data". Null or empty data reaches the new screen as an
		// empty JSON object.
		startActivity(style.putExtra(EXTRA_DATA, data));
	}

	public void openActivityForResult(int requestCode, Intent style, String data) {
		startActivityForResult(style.putExtra(EXTRA_DATA, data), requestCode);
	}

	/** Puts a layout into layout_main. */
	public View addMainView(int layout) {
		ViewGroup main = (ViewGroup) findViewById(R.id.layout_main);
		// With attachToRoot set to true, the layout is added to layout_main and the method returns
		// layout_main itself, not the inflated child.
		return LayoutInflater.from(this).inflate(layout, main, true);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView view = (TextView) findViewById(R.id.title_text);
		// Skips the bar when the frame has not been set yet.
		if (view != null) {
			view.setText(title);
		}
	}

	public void setLeftButton(String style, String text) {
		setButton(R.id.title_left_button, style, text, true);
	}

	public void setRightButton(String style, String text) {
		setButton(R.id.title_right_button, style, text, false);
	}

	private void setButton(int id, String style, String text, final boolean left) {
		Button button = (Button) findViewById(id);
		if (button == null) {
			return;
		}
		// && binds tighter than ||, so a button is shown when its text is non-empty. The left
		// button is also shown whenever a style is given, even with no text. Example: a right
		// button with style "x" and null text stays hidden.
		boolean shown = text != null && !text.isEmpty() || left && style != null;
		// INVISIBLE keeps the hidden button's space in the layout, so the title does not shift.
		button.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		button.setText(text);
		// Clicks go to overridable hooks. The left hook defaults to finish and the right hook does
		// nothing.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (left) {
					clickLeftButton(v);
				} else {
					clickRightButton(v);
				}
			}
		});
	}

	protected void clickLeftButton(View button) {
		finish();
	}

	protected void clickRightButton(View button) {
	}
}
