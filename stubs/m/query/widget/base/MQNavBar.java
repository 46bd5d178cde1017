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

        leftButton = new ImageView(context);
        leftButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftButton.setPadding(dp(12), dp(12), dp(12), dp(12));
        leftButton.setVisibility(View.GONE);
        LayoutParams leftParams = new LayoutParams(barHeight, barHeight);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(leftButton, leftParams);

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

        rightButton = new ImageView(context);
        rightButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightButton.setPadding(dp(12), dp(12), dp(12), dp(12));
        rightButton.setVisibility(View.GONE);
        LayoutParams rightButtonParams = new LayoutParams(barHeight, barHeight);
        rightButtonParams.addRule(ALIGN_PARENT_RIGHT);
        rightButtonParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(rightButton, rightButtonParams);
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

    public void setLeftIconClickListener(final MQElement.MQOnClickListener listener) {
        if (listener == null) {
            leftButton.setOnClickListener(null);
            return;
        }
        final MQElement element = new MQManager(getContext()).element(leftButton);
        leftButton.setOnClickListener(v -> listener.onClick(element));
    }

    public void setRightIcon(int drawableResId) {
        rightButton.setImageResource(drawableResId);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setRightIconClickListener(final MQElement.MQOnClickListener listener) {
        final MQElement element = new MQManager(getContext()).element(rightButton);
        rightButton.setOnClickListener(v -> listener.onClick(element));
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
