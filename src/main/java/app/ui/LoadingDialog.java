/*
 * Shows a progress dialog whose content is replaced by a custom layout holding an animated image.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.freevpn.fast.R;

public class LoadingDialog extends ProgressDialog{
	public LoadingDialog(Context context, int theme){
		super(context,theme);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
                // This runs in onCreate, so the layout and the animation are applied when the
                // dialog is first shown rather than when it is constructed.
                View view = View.inflate(getContext(), R.layout.customprogressdialog, null);
		ImageView iv = view.findViewById(R.id.iv_bg);
		Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_upload_progress);
		iv.setAnimation(animation);
		setContentView(view);
	}
	@Override
	public void show() {
		super.show();
	}
}
