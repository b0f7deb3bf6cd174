/*
 * Asks for confirmation before the previewed picture is deleted by showing a bottom-anchored
 * message dialog with the delete title, message and buttons.
 */
package com.minenia.utlib.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.common.android.util.MessageFragment;

class DeleteClickListener implements View.OnClickListener {
	
	final PreviewFragment preview;
	
	DeleteClickListener(PreviewFragment previewFragment){
		this.preview = previewFragment;
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = preview.getFragmentManager();
		Fragment fragment = fm.findFragmentByTag("DEL_MSG_FRAGMENT");
		// The tag lookup keeps repeated taps from stacking a second dialog while one is still in
		// the fragment manager.
		if(fragment == null) {
			MessageFragment.newInstance(Gravity.BOTTOM, 
					preview.getString(ResourceIds.delete_title),
					preview.getString(ResourceIds.delete_msg),
					preview.getString(ResourceIds.delete_ok),
					preview.getString(android.R.string.cancel),
					"PREVIEW_FRAGMENT",
					android.R.style.Theme_Holo_Light)
					.show(fm, "DEL_MSG_FRAGMENT");
		}	
	}

}
