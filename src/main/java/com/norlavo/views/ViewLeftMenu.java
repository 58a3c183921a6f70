/*
 * Inflates the menu layout and fills its list from an AdapterLeftMenu bound to the creating
 * context. A tap sends the row position to the delegate as the menu tag, and updateUI only asks
 * the adapter to redraw.
 */
package com.norlavo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norlavo.fantasyfootballwc.R;

public class ViewLeftMenu extends FrameLayout{

	public interface ViewLeftMenuDelegate{
		public void menuSelected(int tag);
	}
	
	/**
	 * Must be set through setDelegate before the first tap, because the click handler calls it
	 * without a null check.
	 */
	ViewLeftMenuDelegate delegate;
	public void setDelegate(ViewLeftMenuDelegate d){
		delegate = d;
	}
	
	ListView lvLeftMenu;
	AdapterLeftMenu adapterLeftMenu;
	public ViewLeftMenu(Context c, AttributeSet attrs) {
		super(c, attrs);
		
		findView(c);
	}
	
	void findView(Context c){
		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup subview = (ViewGroup)inflater.inflate(R.layout.view_left_menu, this, true);
		
		lvLeftMenu = (ListView)subview.findViewById(R.id.lv_left_menu);
		lvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				delegate.menuSelected(position);
			}
		});
		adapterLeftMenu = new AdapterLeftMenu();
		adapterLeftMenu.setContext(c);
		lvLeftMenu.setAdapter(adapterLeftMenu);
	}
	
	public void updateUI(){
		adapterLeftMenu.notifyDataSetChanged();
	}
	
}
