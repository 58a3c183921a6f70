/*
 * Builds a four-row list for a transfer screen, with two, five, five and three player panels per
 * row. That makes fifteen panels, mapped onto one flat status list at offsets 0, 2, 7 and 12. Each
 * panel shows a player's name and club name, an out-marker when its status flag is true, and
 * dimming that follows the current select mode. A tap posts a message to the supplied handler, but
 * the adapter only redraws when the caller refreshes the list. The context, status list and team
 * must be set before the list draws, and the handler before any panel is tapped.
 */
package com.norlavo.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelSelectedIndex;
import com.norlavo.models.ModelTransferPlayerInfo;
import com.norlavo.models.ModelTransferTeam;

import java.util.ArrayList;

public class AdapterTransfer extends BaseAdapter {

	/**
	 * Used only to obtain the layout inflater, so it must be set before the first getView call.
	 */
	Context context;
	/**
	 * Receives every click message, and sendMessage is called on it without a null check.
	 */
	Handler handler;
	/**
	 * Flat status list covering all fifteen panels, read at index up to 14, so it needs at least
	 * fifteen non-null entries because each Boolean is unboxed for the comparison.
	 */
	ArrayList<Boolean> arrayStatus;	

	/**
	 * 0 means a tap selects a panel, 1 means a tap clears the selection, and any other value makes
	 * taps do nothing; modes 1 and 2 also dim every panel except the selected one.
	 */
	int selectMode = 0;				
	/**
	 * Row of the selected panel, or -1 when nothing is selected; only panel clicks change it.
	 */
	int selectGroup = -1;
	/**
	 * Position of the selected panel within its row, or -1 when nothing is selected.
	 */
	int selectIndex = -1;
	
	ModelTransferTeam transferTeam;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setTransferTeam(ModelTransferTeam transferTeam) {
		this.transferTeam = transferTeam;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setArrayStatus(ArrayList<Boolean> arrayStatus) {
		this.arrayStatus = arrayStatus;
	}
	
	@Override
	public int getCount() {
		// The row count is fixed at four once a team is present, and no rows are shown while the
		// team is null.
		return transferTeam == null ? 0 : 4;
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified by position alone, so there is no item object or id to hand back.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only stores the mode; alpha values are applied inside getView, so the caller must refresh
	 * the list for the new dimming to appear.
	 */
	public void changeSelectedMode(int mode)
	{
		selectMode = mode;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellHolder _cellHolder = null;
		View view = null;
		
		// cells are always rebuilt; recycled views are not reused
		if( true )
		{
			_cellHolder = new CellHolder();
			// A fresh row layout and fresh panels are inflated on every call, so no state from an
			// earlier row survives.
			LayoutInflater _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout _cell = (LinearLayout)_inflater.inflate(R.layout.cell_check_points, null);
			
			_cellHolder.arrayPlayers = new ArrayList<View>();
			
			// Each case builds one row; getCount caps positions at 0 to 3, so no default case is
			// needed.
			switch(position)
			{
			case 0:
				// Row 0 has two panels, which read status entries 0 and 1.
				for(int index = 0; index < 2; ++index)
				{
					final int _index = index;
					final View _panel = _inflater.inflate(R.layout.panel_player_check_points, null);					
					ImageView _ivMark = (ImageView) _panel.findViewById(R.id.iv_mark);
					ImageView _ivCaptionMark = (ImageView) _panel.findViewById(R.id.iv_catpion_mark);
					
					// The caption marker is hidden on every panel in every row.
					_ivCaptionMark.setVisibility(View.INVISIBLE);
					
					_panel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							// The tap only updates fields and posts a message; nothing here calls
							// notifyDataSetChanged.
							switch( selectMode )
							{
							case 0:
								// The fields are written before the message is sent, so a redraw
								// triggered by the handler already sees the new selection.
								selectGroup = 0;
								selectIndex = _index;
								
								ModelSelectedIndex _curSelectIndex = new ModelSelectedIndex();								
								_curSelectIndex.setGroup(0);
								_curSelectIndex.setIndex(_index);
								
								// Message what 3 carries the tapped slot, for example group 0 and
								// index 1 for the second panel.
								Message _msg = new Message();
	    						_msg.what = 3;
	    						_msg.obj = _curSelectIndex;
	    						handler.sendMessage(_msg);
								break;
							case 1:
								// In mode 1 a tap on any panel clears the selection, whichever
								// panel was tapped, and sends what 4 with group and index -1.
								selectGroup = -1;
								selectIndex = -1;
								
								ModelSelectedIndex _curSelectIndex1 = new ModelSelectedIndex();								
								_curSelectIndex1.setGroup(-1);
								_curSelectIndex1.setIndex(-1);
								
								Message _msg1 = new Message();
	    						_msg1.what = 4;
	    						_msg1.obj = _curSelectIndex1;
	    						handler.sendMessage(_msg1);
								break;
							}
						}
					});
					
					if( arrayStatus.get(index) == true)
					{
						_ivMark.setVisibility(View.VISIBLE);
						_ivMark.setImageResource(R.drawable.ico_transfer_out);
					}else
					{
						_ivMark.setVisibility(View.GONE);
					}
					
					// Modes 1 and 2 dim in the same way: only the slot matching selectGroup and
					// selectIndex stays at full alpha, and all others drop to 0.3.
					if( selectMode == 1)
					{
						if( selectGroup == 0 && selectIndex == index)
						{
							_panel.setAlpha(1.0f);
						}else
						{
							_panel.setAlpha(0.3f);
						}
					}else if( selectMode == 2)
					{
						if( selectGroup == 0 && selectIndex == index)
						{
							_panel.setAlpha(1.0f);
						}else
						{
							_panel.setAlpha(0.3f);
						}
					}else
						_panel.setAlpha(1.0f);
					
					// Panels are added to both the row and the holder in index order, which the
					// fill loop below relies on to pick the matching player.
					_cell.addView(_panel);
					_cellHolder.arrayPlayers.add(_panel);
				}
				break;
			case 1:
				// Row 1 holds five panels, whose status entries start after row 0's two.
				for(int index = 0; index < 5; ++index)
				{
					final int _index = index;
					final View _panel = _inflater.inflate(R.layout.panel_player_check_points, null);
					ImageView _ivMark = (ImageView) _panel.findViewById(R.id.iv_mark);
					ImageView _ivCaptionMark = (ImageView) _panel.findViewById(R.id.iv_catpion_mark);
					
					_ivCaptionMark.setVisibility(View.INVISIBLE);
					
					_panel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							switch( selectMode )
							{
							case 0:
								selectGroup = 1;
								selectIndex = _index;
								
								ModelSelectedIndex _curSelectIndex = new ModelSelectedIndex();								
								_curSelectIndex.setGroup(1);
								_curSelectIndex.setIndex(_index);
								
								Message _msg = new Message();
	    						_msg.what = 3;
	    						_msg.obj = _curSelectIndex;
	    						handler.sendMessage(_msg);
								break;
							case 1:
								selectGroup = -1;
								selectIndex = -1;
								
								ModelSelectedIndex _curSelectIndex1 = new ModelSelectedIndex();								
								_curSelectIndex1.setGroup(-1);
								_curSelectIndex1.setIndex(-1);
								
								Message _msg1 = new Message();
	    						_msg1.what = 4;
	    						_msg1.obj = _curSelectIndex1;
	    						handler.sendMessage(_msg1);
								break;
							}
						}
					});
					
					// Offset 2 maps this row to entries 2 to 6; for example, the third panel
					// (index 2) reads entry 4.
					if( arrayStatus.get(2 + index) == true)
					{
						_ivMark.setVisibility(View.VISIBLE);
						_ivMark.setImageResource(R.drawable.ico_transfer_out);
					}else
					{
						_ivMark.setVisibility(View.GONE);
					}
					
					if( selectMode == 1)
					{
						if( selectGroup == 1 && selectIndex == index)
						{
							_panel.setAlpha(1.0f);
						}else
						{
							_panel.setAlpha(0.3f);
						}
					}else if( selectMode == 2)
					{
						if( selectGroup == 1 && selectIndex == index)
						{
							_panel.setAlpha(1.0f);
						}else
						{
							_panel.setAlpha(0.3f);
						}
					}else
						_panel.setAlpha(1.0f);
					
					_cell.addView(_panel);
					_cellHolder.arrayPlayers.add(_panel);
				}
				break;
			case 2:
				// Row 2 holds five panels, whose status entries start after the seven panels in
				// rows 0 and 1.
				for(int index = 0; index < 5; ++index)
				{
					final int _index = index;
					final View _panel = _inflater.inflate(R.layout.panel_player_check_points, null);
					ImageView _ivMark = (ImageView) _panel.findViewById(R.id.iv_mark);
					ImageView _ivCaptionMark = (ImageView) _panel.findViewById(R.id.iv_catpion_mark);
					
					_ivCaptionMark.setVisibility(View.INVISIBLE);
					
					_panel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							switch( selectMode )
							{
							case 0:
								selectGroup = 2;
								selectIndex = _index;
								
								ModelSelectedIndex _curSelectIndex = new ModelSelectedIndex();								
								_curSelectIndex.setGroup(2);
								_curSelectIndex.setIndex(_index);
								
								Message _msg = new Message();
	    						_msg.what = 3;
	    						_msg.obj = _curSelectIndex;
	    						handler.sendMessage(_msg);
								break;
							case 1:
								selectGroup = -1;
								selectIndex = -1;
								
								ModelSelectedIndex _curSelectIndex1 = new ModelSelectedIndex();								
								_curSelectIndex1.setGroup(-1);
								_curSelectIndex1.setIndex(-1);
								
								Message _msg1 = new Message();
	    						_msg1.what = 4;
	    						_msg1.obj = _curSelectIndex1;
	    						handler.sendMessage(_msg1);
								break;
							}
						}
					});
					
					// Offset 7 maps this row to entries 7 to 11.
					if( arrayStatus.get(7 + index) == true)
					{
						_ivMark.setVisibility(View.VISIBLE);
						_ivMark.setImageResource(R.drawable.ico_transfer_out);
					}else
					{
						_ivMark.setVisibility(View.GONE);
					}
					
					if( selectMode == 1)
					{
						if( selectGroup == 2 && selectIndex == index)
						{
							_panel.setAlpha(1.0f);
						}else
						{
							_panel.setAlpha(0.3f);
						}
					}else if( selectMode == 2)
					{
						if( selectGroup == 2 && selectIndex == index)
						{
							_panel.setAlpha(1.0f);
						}else
						{
							_panel.setAlpha(0.3f);
						}
					}else
						_panel.setAlpha(1.0f);
					
					_cell.addView(_panel);
					_cellHolder.arrayPlayers.add(_panel);
				}
				break;
			case 3:
				// Row 3 holds the last three panels.
				for(int index = 0; index < 3; ++index)
				{
					final int _index = index;
					final View _panel = _inflater.inflate(R.layout.panel_player_check_points, null);
					ImageView _ivMark = (ImageView) _panel.findViewById(R.id.iv_mark);
					ImageView _ivCaptionMark = (ImageView) _panel.findViewById(R.id.iv_catpion_mark);
					
					_ivCaptionMark.setVisibility(View.INVISIBLE);
					
					_panel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							switch( selectMode )
							{
							case 0:
								selectGroup = 3;
								selectIndex = _index;
								
								ModelSelectedIndex _curSelectIndex = new ModelSelectedIndex();								
								_curSelectIndex.setGroup(3);
								_curSelectIndex.setIndex(_index);
								
								Message _msg = new Message();
	    						_msg.what = 3;
	    						_msg.obj = _curSelectIndex;
	    						handler.sendMessage(_msg);
								break;
							case 1:
								selectGroup = -1;
								selectIndex = -1;
								
								ModelSelectedIndex _curSelectIndex1 = new ModelSelectedIndex();								
								_curSelectIndex1.setGroup(-1);
								_curSelectIndex1.setIndex(-1);
								
								Message _msg1 = new Message();
	    						_msg1.what = 4;
	    						_msg1.obj = _curSelectIndex1;
	    						handler.sendMessage(_msg1);
								break;
							}
						}
					});
					
					// Offset 12 maps this row to entries 12 to 14, so the status list must hold at
					// least fifteen entries.
					if( arrayStatus.get(12 + index) == true)
					{
						_ivMark.setVisibility(View.VISIBLE);
						_ivMark.setImageResource(R.drawable.ico_transfer_out);
					}else
					{
						_ivMark.setVisibility(View.GONE);
					}
					
					if( selectMode == 1)
					{
						if( selectGroup == 3 && selectIndex == index)
						{
							_panel.setAlpha(1.0f);
						}else
						{
							_panel.setAlpha(0.3f);
						}
					}else if( selectMode == 2)
					{
						if( selectGroup == 3 && selectIndex == index)
						{
							_panel.setAlpha(1.0f);
						}else
						{
							_panel.setAlpha(0.3f);
						}
					}else
						_panel.setAlpha(1.0f);
					
					_cell.addView(_panel);
					_cellHolder.arrayPlayers.add(_panel);
				}
				break;
			}
			view = _cell;
			// The holder is tagged onto the view, but convertView is never read, so the tag is not
			// used to reuse views.
			view.setTag(_cellHolder);
		}
		
		// The holder was always filled above, so this second pass runs on every call.
		if( _cellHolder.arrayPlayers != null)
		{
			// The counter i matches the order in which panels were added, so it selects the player
			// slot within the row.
			for(int i = 0; i < _cellHolder.arrayPlayers.size(); ++i)
			{
				View _v = _cellHolder.arrayPlayers.get(i);
				TextView _tvName = (TextView)_v.findViewById(R.id.tv_name);
				TextView _tvGwPoint = (TextView)_v.findViewById(R.id.tv_gw_points);
				
				ModelTransferPlayerInfo _player = null;
				// Position picks the row's getter family and i picks the slot; for example,
				// position 2 and i 3 resolve to getMf4.
				switch(position)
				{
				case 0:
					switch(i)
					{
					case 0:
						_player = transferTeam.getGk1();
						break;
						
					case 1:
						_player = transferTeam.getGk2();
						break;
					}
					break;
					
				case 1:
					switch(i)
					{
					case 0:
						_player = transferTeam.getDf1();
						break;
						
					case 1:
						_player = transferTeam.getDf2();
						break;
						
					case 2:
						_player = transferTeam.getDf3();
						break;
						
					case 3:
						_player = transferTeam.getDf4();
						break;
						
					case 4:
						_player = transferTeam.getDf5();
						break;
					}
					break;
					
				case 2:
					switch(i)
					{
					case 0:
						_player = transferTeam.getMf1();
						break;
						
					case 1:
						_player = transferTeam.getMf2();
						break;
						
					case 2:
						_player = transferTeam.getMf3();
						break;
						
					case 3:
						_player = transferTeam.getMf4();
						break;
						
					case 4:
						_player = transferTeam.getMf5();
						break;
					}
					break;
					
				case 3:
					switch(i)
					{
					case 0:
						_player = transferTeam.getFw1();
						break;
						
					case 1:
						_player = transferTeam.getFw2();
						break;
						
					case 2:
						_player = transferTeam.getFw3();
						break;
					}
					break;
				}
				
				// An empty slot gives a null player, and both text fields are then cleared.
				if( _player != null)
				{
					_tvName.setText(_player.getName());
					
					// The club is read from the database for every filled panel on every getView
					// call, so a fifteen-panel draw makes up to fifteen reads.
					ModelClub _club = new ModelClub();
					_club.readFromDB(_player.getClubId());					
					// The tv_gw_points field displays the club name here, not a points value.
					_tvGwPoint.setText(_club.getName());
				}else
				{
					_tvName.setText(null);
					_tvGwPoint.setText(null);
				}
			}
		}
		
		return view;
	}
	
	/**
	 * Holds one row's panels in the order they were added, so the fill pass can find each one's
	 * text views.
	 */
	class CellHolder
	{
		ArrayList<View> arrayPlayers;
	}
}
