/*
 * Shows a team's players as a list of four fixed rows, one for each of the lists set through
 * setArrayGK, setArrayDF, setArrayMF and setArrayFW. getView builds each row in two passes. The
 * first inflates one panel per player, with a shirt image looked up from the player's club record
 * and a mark icon from the player's flags. The second fills in each panel's name and gameweek
 * points text. Tapping a panel passes its row and list index to gotoPlayerDetailActivity, which
 * reads the player back from the current list and opens ActivityPlayerDetail. setContext must be
 * called before the list is shown, because inflating, resource lookups and starting the activity
 * all use it.
 */
package com.norlavo.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.ActivityPlayerDetail;
import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelClub;
import com.norlavo.models.ModelPlayerBaseInfo;
import com.norlavo.models.ModelTeam;

import java.util.ArrayList;

public class AdapterCheckPoints extends BaseAdapter {

	/**
	 * Required before getView or any click; a null context fails on the first inflater lookup.
	 */
	Context context;
	/**
	 * Rows 0 to 3 read these four lists in this order. A null or empty list gives a row with no
	 * panels. A click resolves its player by index into the list as it is at click time, so
	 * shrinking or reordering a list after its row is built changes which player opens, or indexes
	 * past the end.
	 */
	ArrayList<ModelPlayerBaseInfo> arrayGK;
	ArrayList<ModelPlayerBaseInfo> arrayDF;
	ArrayList<ModelPlayerBaseInfo> arrayMF;
	ArrayList<ModelPlayerBaseInfo> arrayFW;
	ModelTeam teamInfo;
	
	/**
	 * Keeps the passed list itself, so the caller's later changes to it show up the next time rows
	 * are built. The same holds for the three setters below.
	 */
	public void setArrayGK(ArrayList<ModelPlayerBaseInfo> arrayGK)
	{
		ArrayList<ModelPlayerBaseInfo> _array = new ArrayList<ModelPlayerBaseInfo>();
		_array.addAll(arrayGK);
		this.arrayGK = arrayGK;
	}
	public void setArrayDF(ArrayList<ModelPlayerBaseInfo> arrayDF)
	{
		ArrayList<ModelPlayerBaseInfo> _array = new ArrayList<ModelPlayerBaseInfo>();
		_array.addAll(arrayDF);
		this.arrayDF = arrayDF;
		
	}
	public void setArrayMF(ArrayList<ModelPlayerBaseInfo> arrayMF)
	{
		ArrayList<ModelPlayerBaseInfo> _array = new ArrayList<ModelPlayerBaseInfo>();
		_array.addAll(arrayMF);
		this.arrayMF = arrayMF;
		
	}
	public void setArrayFW(ArrayList<ModelPlayerBaseInfo> arrayFW)
	{
		ArrayList<ModelPlayerBaseInfo> _array = new ArrayList<ModelPlayerBaseInfo>();
		_array.addAll(arrayFW);
		this.arrayFW = arrayFW;
		
	}
	public void setTeamInfo(ModelTeam teamInfo)
	{
		this.teamInfo = teamInfo;
	}
	public void setContext(Context context)
	{
		this.context = context;
	}
	/**
	 * Always four rows, even when a list is null or empty, so each position keeps its row.
	 */
	@Override
	public int getCount() {
		return 4;
	}

	/**
	 * Rows have no item object or stable id; getView and the click handler read the lists directly
	 * by row position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CellHolder _cellHolder;
		// Each row view is built afresh: a recycled view would keep the panels, shirts, marks and
		// clicks of the row and list it was built for.
		convertView = null;
		if(convertView==null){
			_cellHolder = new CellHolder();
			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout cell = (LinearLayout)inflater.inflate(R.layout.cell_check_points, null);
			// Panels are recorded in list order, so the second pass can pair panel i with player i
			// of the same list.
			_cellHolder.arrayPlayers = new ArrayList<View>();
			// The row position picks the list: 0 reads arrayGK, 1 arrayDF, 2 arrayMF and 3
			// arrayFW. Any other position leaves the cell empty, though getCount never asks for
			// one.
			switch (position) {
			case 0:
				if(arrayGK!=null)
				{
					for(int i=0; i<arrayGK.size(); i++)
					{
						View panel = inflater.inflate(R.layout.panel_player_check_points,null);
						ImageView ivPlayerShirt = (ImageView)panel.findViewById(R.id.iv_shirt);
						ImageView ivCaptionMark = (ImageView)panel.findViewById(R.id.iv_catpion_mark);
						ModelPlayerBaseInfo _player = arrayGK.get(i);
						// A getIsCaption value of 1 is checked first, so a player with both flags
						// set shows only ico_caption. With neither flag the mark is GONE and takes
						// no space in the panel.
						if(_player.getIsCaption()==1)
						{
							ivCaptionMark.setVisibility(View.VISIBLE);
							ivCaptionMark.setBackgroundResource(R.drawable.ico_caption);
						}else if(_player.getIsViceCaption()==1)
						{
							ivCaptionMark.setVisibility(View.VISIBLE);
							ivCaptionMark.setBackgroundResource(R.drawable.ico_vice_caption);
						}else
						{
							ivCaptionMark.setVisibility(View.GONE);
						}
						// Each panel reads its club from the database on the thread that calls
						// getView, so a row with 5 players makes 5 reads every time it is built.
						ModelClub _club = new ModelClub();
						_club.readFromDB(_player.getClubId());
						String clubNameEn = _club.getTeamShirtImg();
						Resources res = context.getResources();
						// The shirt drawable is found by name. For a value "abc" the lookup is
						// "s_abc". If no drawable has that name, getIdentifier returns 0 and the
						// panel shows no shirt.
						int playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
						Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
						ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
						
						// A final copy of the loop index is needed because the anonymous listener
						// captures it. The listener passes only the row and the index, not the
						// player, so the player is looked up again when the panel is tapped.
						final int _index = i;
						panel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoPlayerDetailActivity(0, _index);
							}
						});
						
						cell.addView(panel);
						_cellHolder.arrayPlayers.add(panel);
					}
				}
				break;
			// Same steps as row 0 over arrayDF; clicks pass group 1.
			case 1:
				if(arrayDF!=null)
				{
					for(int i=0; i<arrayDF.size(); i++)
					{
						View panel = inflater.inflate(R.layout.panel_player_check_points,null);
						ImageView ivPlayerShirt = (ImageView)panel.findViewById(R.id.iv_shirt);
						ImageView ivCaptionMark = (ImageView)panel.findViewById(R.id.iv_catpion_mark);
						ModelPlayerBaseInfo _player = arrayDF.get(i);
						if(_player.getIsCaption()==1)
						{
							ivCaptionMark.setVisibility(View.VISIBLE);
							ivCaptionMark.setBackgroundResource(R.drawable.ico_caption);
						}else if(_player.getIsViceCaption()==1)
						{
							ivCaptionMark.setVisibility(View.VISIBLE);
							ivCaptionMark.setBackgroundResource(R.drawable.ico_vice_caption);
						}else
						{
							ivCaptionMark.setVisibility(View.GONE);
						}
						ModelClub _club = new ModelClub();
						_club.readFromDB(_player.getClubId());
						String clubNameEn = _club.getTeamShirtImg();
						Resources res = context.getResources();
						int playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
						Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
						ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
						
						final int _index = i;
						panel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoPlayerDetailActivity(1, _index);
							}
						});
						
						cell.addView(panel);
						_cellHolder.arrayPlayers.add(panel);
					}
				}
				break;
			// Same steps as row 0 over arrayMF; clicks pass group 2.
			case 2:
				if(arrayMF!=null)
				{
					for(int i=0; i<arrayMF.size(); i++)
					{
						View panel = inflater.inflate(R.layout.panel_player_check_points,null);
						ImageView ivPlayerShirt = (ImageView)panel.findViewById(R.id.iv_shirt);
						ImageView ivCaptionMark = (ImageView)panel.findViewById(R.id.iv_catpion_mark);
						ModelPlayerBaseInfo _player = arrayMF.get(i);
						if(_player.getIsCaption()==1)
						{
							ivCaptionMark.setVisibility(View.VISIBLE);
							ivCaptionMark.setBackgroundResource(R.drawable.ico_caption);
						}else if(_player.getIsViceCaption()==1)
						{
							ivCaptionMark.setVisibility(View.VISIBLE);
							ivCaptionMark.setBackgroundResource(R.drawable.ico_vice_caption);
						}else
						{
							ivCaptionMark.setVisibility(View.GONE);
						}
						ModelClub _club = new ModelClub();
						_club.readFromDB(_player.getClubId());
						String clubNameEn = _club.getTeamShirtImg();
						Resources res = context.getResources();
						int playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
						Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
						ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
						
						final int _index = i;
						panel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoPlayerDetailActivity(2, _index);
							}
						});
						
						cell.addView(panel);
						_cellHolder.arrayPlayers.add(panel);
					}
				}
				break;
			// Same steps as row 0 over arrayFW; clicks pass group 3.
			case 3:
				if(arrayFW!=null)
				{
					for(int i=0; i<arrayFW.size(); i++)
					{
						View panel = inflater.inflate(R.layout.panel_player_check_points,null);
						ImageView ivPlayerShirt = (ImageView)panel.findViewById(R.id.iv_shirt);
						ImageView ivCaptionMark = (ImageView)panel.findViewById(R.id.iv_catpion_mark);
						ModelPlayerBaseInfo _player = arrayFW.get(i);
						if(_player.getIsCaption()==1)
						{
							ivCaptionMark.setVisibility(View.VISIBLE);
							ivCaptionMark.setBackgroundResource(R.drawable.ico_caption);
						}else if(_player.getIsViceCaption()==1)
						{
							ivCaptionMark.setVisibility(View.VISIBLE);
							ivCaptionMark.setBackgroundResource(R.drawable.ico_vice_caption);
						}else
						{
							ivCaptionMark.setVisibility(View.GONE);
						}
						ModelClub _club = new ModelClub();
						_club.readFromDB(_player.getClubId());
						String clubNameEn = _club.getTeamShirtImg();
						Resources res = context.getResources();
						int playerAvatarId = res.getIdentifier("s_" + clubNameEn, "drawable", context.getPackageName());
						Drawable playerAvatarDrawable = playerAvatarId == 0 ? null : res.getDrawable(playerAvatarId);
						ivPlayerShirt.setImageDrawable(playerAvatarDrawable);
						
						final int _index = i;
						panel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoPlayerDetailActivity(3, _index);
							}
						});
						
						cell.addView(panel);
						_cellHolder.arrayPlayers.add(panel);
					}
				}
				break;
			default:
				break;
			}
			convertView = cell;
			// The holder is kept as the row's tag, which gives the second pass the panel list for
			// this row.
			convertView.setTag(_cellHolder);
		}else{
			_cellHolder  = (CellHolder)convertView.getTag();
		}
		
		// Second pass: for each panel it reads the player at the same index in this row's list and
		// sets that player's name and gameweek points. Panels exist only for a non-null list, so
		// the null branches below leave the text cleared.
		if(_cellHolder.arrayPlayers!=null)
		{
			for(int i=0; i<_cellHolder.arrayPlayers.size(); i++)
			{
				View _v = _cellHolder.arrayPlayers.get(i);
				TextView _tvName =(TextView)_v.findViewById(R.id.tv_name);
				TextView _tvGwPoint =(TextView)_v.findViewById(R.id.tv_gw_points);
				ModelPlayerBaseInfo _player = null;
				switch (position) {
				case 0:
					if(arrayGK==null)
					{
						_player = null;
					}else
					{
						_player = arrayGK.get(i);
					}
					break;
				case 1:
					if(arrayDF==null)
					{
						_player = null;
					}else
					{
						_player = arrayDF.get(i);
					}
					break;
				case 2:
					if(arrayMF==null)
					{
						_player = null;
					}else
					{
						_player = arrayMF.get(i);
					}
					break;
				case 3:
					if(arrayFW==null)
					{
						_player = null;
					}else
					{
						_player = arrayFW.get(i);
					}
					break;

				default:
					break;
				}
				if(_player!=null)
				{
					_tvName.setText(_player.getName());
					_tvGwPoint.setText(_player.getGwPoints());
				}else
				{
					_tvName.setText(null);
					_tvGwPoint.setText(null);
				}
				
			}
		}
		return convertView;
	}
	
	/**
	 * The group selects the list with the same mapping as the rows (0 to 3), and the index selects
	 * the player. The intent carries the player's getStrId value under the extra key "player_id"
	 * for ActivityPlayerDetail to read. The activity starts from the stored context.
	 */
	void gotoPlayerDetailActivity(int group, int index)
	{
		ModelPlayerBaseInfo _player = null;
		switch (group) {
		case 0:
			if(arrayGK==null)
			{
				_player = null;
			}else
			{
				_player = arrayGK.get(index);
			}
			break;
		case 1:
			if(arrayDF==null)
			{
				_player = null;
			}else
			{
				_player = arrayDF.get(index);
			}
			break;
		case 2:
			if(arrayMF==null)
			{
				_player = null;
			}else
			{
				_player = arrayMF.get(index);
			}
			break;
		case 3:
			if(arrayFW==null)
			{
				_player = null;
			}else
			{
				_player = arrayFW.get(index);
			}
			break;

		default:
			break;
		}
		Intent _intent = new Intent().setClass(context, ActivityPlayerDetail.class);
		_intent.putExtra("player_id", _player.getStrId());
		context.startActivity(_intent);
	}
	/**
	 * Holds the player panels of one row in list order; it is set as the tag of that row's view.
	 */
	class CellHolder
	{
		ArrayList<View> arrayPlayers;
	}
}
