// Stands in for the app framework m.query (written from its callers): a navigation bar with a left
// icon button, a centred title, a right text and a right icon button; showStatus() adds room for the
// status bar above it.
package m.query.widget.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m.query.main.MQElement;
import m.query.main.MQManager;

public class MQNavBar extends RelativeLayout {

    private static final int BAR_HEIGHT_DP = 48;

    private final ImageView leftButton;
    private final TextView titleText;
    private final TextView rightText;
    private final ImageView rightButton;

    public MQNavBar(Context context) {
        this(context, null);
    }

    public MQNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barHeight = dp(BAR_HEIGHT_DP);

        leftButton = addIconButton(ALIGN_PARENT_LEFT);

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(titleText, titleParams);

        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(dp(12), 0, dp(12), 0);
        rightText.setVisibility(View.GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(rightText, rightParams);

        rightButton = addIconButton(ALIGN_PARENT_RIGHT);
    }

    /** A hidden square icon button at the bottom of the bar, on the side the rule names. */
    private ImageView addIconButton(int sideRule) {
        ImageView button = new ImageView(getContext());
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setPadding(dp(12), dp(12), dp(12), dp(12));
        button.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(dp(BAR_HEIGHT_DP), dp(BAR_HEIGHT_DP));
        params.addRule(sideRule);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(button, params);
        return button;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = dp(BAR_HEIGHT_DP) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleColorRes(int colorResId) {
        titleText.setTextColor(ContextCompat.getColorStateList(getContext(), colorResId));
    }

    public void setRightTextColorRes(int colorResId) {
        rightText.setTextColor(ContextCompat.getColorStateList(getContext(), colorResId));
    }

    public void setLeftIcon(int drawableResId) {
        leftButton.setImageResource(drawableResId);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setLeftIconClickListener(MQElement.MQOnClickListener listener) {
        new MQManager(getContext()).element(leftButton).click(listener);
    }

    public void setRightIcon(int drawableResId) {
        rightButton.setImageResource(drawableResId);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setRightIconClickListener(MQElement.MQOnClickListener listener) {
        new MQManager(getContext()).element(rightButton).click(listener);
    }

    /** Pads the bar's top by the status bar height (for a window drawn under the status bar). */
    public void showStatus() {
        setPadding(getPaddingLeft(), new MQManager(getContext()).statusHeight(), getPaddingRight(), getPaddingBottom());
    }

    public void hideStatus() {
        setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
