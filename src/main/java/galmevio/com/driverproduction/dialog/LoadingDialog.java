package galmevio.com.driverproduction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import galmevio.com.driverproduction.CircleProgressView;
import galmevio.com.driverproduction.R;

/**
 * Blocks the screen with a spinner while a request runs. The spinner turns from show until
 * cancel or dismiss.
 */
public class LoadingDialog extends Dialog {

    private CircleProgressView progressView;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        progressView = (CircleProgressView) findViewById(R.id.loadingProgress);

        // Only the caller ends the dialog once its request is done.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        progressView.startAnimation();
    }

    @Override
    protected void onStop() {
        progressView.stopAnimation();
        super.onStop();
    }
}
