/*
 * Runs an expandable panel where the user types a cash amount and, when the static
 * VolumetricActivity.codTermsRequired flag is set, ticks a terms checkbox. A floating done button
 * fades in only while both conditions hold. Edits to the amount and changes to the checkbox both
 * go through updateDoneButton, so the button follows whichever input changed last. Title clicks
 * toggle the panel locally. Clicks on the done button, close icon and terms link are forwarded to
 * the OnCashClickListener, and do nothing but hide the keyboard until setListener has been called.
 * getTotal reads the typed amount back for the caller.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.awsal.customer.R;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.VolumetricActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public class CashView extends ExpandableLinearLayout {

	/**
	 * Receives the done, error, terms and close events; it stays null until setListener, and every
	 * use checks for null, so those events are dropped until one is set.
	 */
	private OnCashClickListener listener;
	@BindView(R.id.iv_close)
	ImageView ivClose;
	@BindView(R.id.termsViewLayout)
	RelativeLayout termsViewLayout;
	@BindView(R.id.chbCodTerms)
	CheckBox chbCodTerms;

	@BindView(R.id.fab_done)
	FloatingActionButton fabDone;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.content)
	LinearLayout content;
	@BindView(R.id.et_cash)
	TextInputEditText etCash;

	@BindView(R.id.linkImage)
	ImageView linkTermsImage;

	public CashView(Context context) {
		this(context, null);
	}

	public CashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public CashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		// ButterKnife.bind must come after this inflate, because the bound ids exist only once
		// cash_view has been added as children of this layout.
		inflate(getContext(), R.layout.cash_view, this);
		ButterKnife.bind(this);
		TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title, chbCodTerms, etCash);
		// Re-evaluates the button after every edit: typing "5" shows it when the box is checked,
		// and deleting back to empty text hides it again.
		etCash.addTextChangedListener(new TextWatcherAdapter(){

			@Override public void afterTextChanged(Editable editable) {
				super.afterTextChanged(editable);
				updateDoneButton(editable);
			}
		});
		// Ticking or unticking the box re-checks the amount currently in the field, so either
		// input can change the button.
		chbCodTerms.setOnCheckedChangeListener(this::onTermsCheckedChanged);
		// The static flag is read once, at inflation. If the terms row is hidden, the box is
		// checked so the done button depends on the amount alone.
		if (VolumetricActivity.codTermsRequired)
			termsViewLayout.setVisibility(VISIBLE);
		else {
			termsViewLayout.setVisibility(GONE);
			// Checking the box here fires onTermsCheckedChanged, so the button state is evaluated
			// straight away against the empty field and stays hidden.
			chbCodTerms.setChecked(true);
		}
	}

	private void onTermsCheckedChanged(CompoundButton compoundButton, boolean checked) {
		updateDoneButton(etCash.getText());
	}

	// Shows the done button only for a positive amount with accepted terms
	private boolean updateDoneButton(Editable editable) {
		// Empty text, or text that is not yet a number, counts as 0.0, which keeps the button hidden.
		Double value;
		try {
			value = (TextUtils.isEmpty(editable)) ? 0.0 : Double.valueOf(editable.toString());
		} catch (NumberFormatException e) {
			value = 0.0;
		}
		// "12.5" with the box ticked gives 12.5 > 0 and shows the button; "0", "-3" or an unticked
		// box keep it hidden.
		boolean show = (value.compareTo(0.0) > 0)  && chbCodTerms.isChecked();

		if (show) {
			// The visibility guards stop the fade animation from replaying on each keystroke while
			// the state stays the same.
			if (fabDone.getVisibility() != VISIBLE) {
				ViewUtils.setGone(fabDone, false);
				fabDone.startAnimation(getFadeInAnimation());
			}
		} else {
			if (fabDone.getVisibility() != GONE) {
				fabDone.startAnimation(getFadeOutAnimation());
				ViewUtils.setGone(fabDone, true);
			}
		}
		return show;
	}

	public void setTitle(String titleText) {
		this.title.setText(titleText);
	}

	public void setListener(OnCashClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Sends the terms message through the listener when the box is unticked, and returns false
	 * whether or not a listener exists, so done stops in either case.
	 */
	private boolean checkTermsAccepted() {
		if (!chbCodTerms.isChecked()) {
			if (listener != null)
				listener.onError(getContext().getString(R.string.terms_message));
			return false;
		}
		return true;
	}

	@OnClick(R.id.title)
	public void open(View view) {
		ApiUtils.hideKeyboard(this);
		// expanded is forced to false before each toggle, so every title click takes the same path
		// into toggleLayout. The close icon is then shown or hidden according to expanded as
		// toggleLayout leaves it.
		expanded = false;
		toggleLayout(content);
		ViewUtils.setGone(ivClose, !expanded);
		// Re-syncs the done button with the current input whenever the panel is opened.
		updateDoneButton(etCash.getText());
	}

	@OnClick(R.id.fab_done)
	void done(View view) {
		ApiUtils.hideKeyboard(this);
		// Terms are checked again at click time. The panel toggles and onDone fires only when a
		// listener is set.
		if (!checkTermsAccepted())
			return;
		if (listener != null) {
			toggleLayout(content);
			listener.onDone();
		}

	}

	@OnClick(R.id.iv_close)
	public void close(View view) {
		ApiUtils.hideKeyboard(this);
		if (listener != null)
			listener.close();
	}

	/**
	 * Empty text gives 0.0. Any other text goes straight to Double.valueOf, so unlike
	 * updateDoneButton, text that does not parse throws NumberFormatException to the caller.
	 */
	public Double getTotal() {
		if (TextUtils.isEmpty(etCash.getText())) return 0.0;
		return Double.valueOf(etCash.getText().toString());
	}

	@OnClick(R.id.linkImage)
	public void terms(View view) {
		ApiUtils.hideKeyboard(this);
		if (listener != null) {
			listener.onTermsClick();
		}
	}

	/**
	 * onDone follows a done click with the terms accepted. onError carries the terms message when
	 * they are not accepted. onTermsClick comes from the link icon and close from the close icon.
	 */
	public interface OnCashClickListener {
		void onDone();
		void onError(String error);
		void onTermsClick();
		void close();
	}
}
