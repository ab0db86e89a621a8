/*
 * Frame layout overlay that switches between a loading spinner and a tip panel with an image and a
 * message, used for network errors, load failures and empty results. Each show method makes the
 * frame visible, toggles the two inner parts and sets clickability, so only the tip states
 * normally react to the listener given through setOnClick; hide removes the whole frame. It starts
 * in the loading state once the inflated tip view is added.
 */
package galmevio.com.driverproduction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.ConnectException;

/**
 * 网络错误布局
 * 状态
 *  加载动画
 *  网络错误
 *  加载失败
 *  空
 *
 */
public  class TipInfoLayout extends FrameLayout {

    private TextView messageText;
    private ProgressBar progressBar;
    private View tipLayout;
    private LinearLayout loadingLayout;
    private ImageView errorImage;

    private String networkErrorMessage = "network access failed, touch to reload";
    private String emptyMessage = "No data, touch to reload";

    public TipInfoLayout(Context context) {
        super(context);
        initView(context);
    }

    public TipInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TipInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added, so the XML root's layout params are not
        // applied.
        View tipView =inflater.inflate(R.layout.tip_info_layout,null,false);
        progressBar = (ProgressBar) tipView.findViewById(R.id.pb_loading);
        messageText = (TextView) tipView.findViewById(R.id.tv_tip_msg);
        loadingLayout = (LinearLayout)tipView.findViewById(R.id.load_layout);
        errorImage = (ImageView)tipView.findViewById(R.id.error_img);
        tipLayout = tipView.findViewById(R.id.ll_tip);


        // Must follow every findViewById, since showLoading touches loadingLayout and tipLayout.
        showLoading();

        addView(tipView);
    }

    public void setOnClick(View.OnClickListener listener) {
        // setOnClickListener also makes the view clickable, so a listener set while loading is
        // live until the next show call resets clickability.
        this.setOnClickListener(listener);
    }

    /**
     * 隐藏错误布局
     */
    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * 显示加载布局
     */
    public void showLoading() {
        this.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        tipLayout.setVisibility(GONE);
        // Clicks are off while loading, so the frame's listener does not fire during a load.
        this.setClickable(false);
    }

    /**
     * 显示网络错误
     */
    public void showNetworkError() {
        this.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        tipLayout.setVisibility(VISIBLE);
        errorImage.setImageResource(R.mipmap.no_network);
        messageText.setText(networkErrorMessage);
        this.setClickable(true);
    }

    /**
     * 显示网络加载失败界面
     */
    public void setLoadError(String errorMsg) {
        // A null or empty errorMsg falls back to the network error text, but still shows the
        // define_error image rather than no_network.
        String tipInfoMessage = networkErrorMessage;

        if (errorMsg != null && !errorMsg.isEmpty()) {
            tipInfoMessage = errorMsg;
        }

        this.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorImage.setImageResource(R.mipmap.define_error);
        tipLayout.setVisibility(VISIBLE);
        messageText.setText(tipInfoMessage);
        this.setClickable(true);
    }

    /**
     * 显示请求失败：连不上服务器时显示网络错误，其他错误显示其信息
     */
    public void showError(Throwable e) {
        // Only ConnectException counts as a network error; timeouts and other failures go to
        // setLoadError with their message, and a null message falls back to the default text.
        if (e instanceof ConnectException) {
            showNetworkError();
        } else {
            setLoadError(e.getMessage());
        }
    }

    /**
     * 显示空界面
     */
    public void showEmpty() {
        this.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorImage.setImageResource(R.mipmap.empty);
        tipLayout.setVisibility(VISIBLE);
        messageText.setText(emptyMessage);
        this.setClickable(true);
    }

}
