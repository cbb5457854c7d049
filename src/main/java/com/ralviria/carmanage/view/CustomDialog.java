/*
 * Builds a cancelable dialog whose content is a grid of command labels; tapping a label passes its
 * text to the hosting activity's showCommand and closes the dialog. Callers make a Builder, call
 * create(), then fill the grid through initAdapter before showing the dialog.
 */
package com.ralviria.carmanage.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.CommandActivity;
import com.ralviria.carmanage.activity.R;

/*
 * 定制Dialog
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		GridView gridView;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.my_alert_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// gridView stays null until create() runs, so getGridView and initAdapter only work
			// after it.
			gridView = (GridView) layout.findViewById(R.id.gridView1);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Each grid cell is inflated from comand_item_text and cast to TextView here;
					// the Builder's context must be a CommandActivity or the next line throws
					// ClassCastException.
					TextView textview = (TextView) itemView;
					((CommandActivity) context).showCommand(textview.getText().toString());
					dialog.dismiss();
				}
			}); 
			
			dialog.setContentView(layout);
			dialog.setCancelable(true);
			// The back key closes the dialog, but touches outside it do not.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		public GridView getGridView(){
			return gridView;
		}
		
		public void initAdapter(String[] data) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.comand_item_text, data);
			gridView.setAdapter(adapter);
		}
	}
}
