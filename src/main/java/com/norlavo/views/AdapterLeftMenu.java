/*
 * Supplies the eight fixed rows of a side menu. Each row shows an icon and a title, plus an info
 * text for the first three rows, taken from Tools. Row 0 shows the gameweek points, row 1 the
 * transfer gameweek followed by "轮", and row 2 the free transfer count. Row views are recycled
 * through a holder, and each call sets every field again for the requested position.
 */
package com.norlavo.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.fantasyfootballwc.R;
import com.norlavo.models.ModelGameWeek;
import com.norlavo.tools.Tools;

public class AdapterLeftMenu extends BaseAdapter{
	
	/**
	 * Must be set before the first getView, which uses it to get the layout inflater.
	 */
	Context context;

	public void setContext(Context context)
	{
		this.context = context;
	}
	/**
	 * Matches the eight cases in getView; any other count would leave rows without content or
	 * leave cases unused.
	 */
	@Override
	public int getCount() {
		return 8;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellHolder _cellHolder;
		// Reuse is safe because every case sets the icon, the title and the info visibility, so a
		// recycled row keeps nothing from the position it showed before.
		if(convertView==null)
		{
			_cellHolder = new CellHolder();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.cell_left_menu, null);
			_cellHolder.tvMenuItem = (TextView)convertView.findViewById(R.id.tv_left_menu_title);
			_cellHolder.ivMenuItem = (ImageView)convertView.findViewById(R.id.iv_menu_icon);
			_cellHolder.tvInfo = (TextView)convertView.findViewById(R.id.tv_info);
			convertView.setTag(_cellHolder);
		}else
		{
			_cellHolder = (CellHolder)convertView.getTag();
		}
		
		// Fetched on each call for every row; only row 1 reads it.
		ModelGameWeek _gameWeek = Tools.getGameWeekInfo();
		
		switch (position) {
		case 0:
			_cellHolder.ivMenuItem.setImageResource(R.drawable.ico_last_points);
			_cellHolder.tvMenuItem.setText("球队得分");
			_cellHolder.tvInfo.setVisibility(View.VISIBLE);
			_cellHolder.tvInfo.setText(Tools.getGameWeekPoints());
			break;
		case 1:
			_cellHolder.ivMenuItem.setImageResource(R.drawable.ico_pick_team);
			_cellHolder.tvMenuItem.setText("调整阵容");
			_cellHolder.tvInfo.setVisibility(View.VISIBLE);
			_cellHolder.tvInfo.setText(_gameWeek.getGameWeekForTransfer() + "轮");
			break;
		case 2:
			_cellHolder.ivMenuItem.setImageResource(R.drawable.ico_transfer);
			_cellHolder.tvMenuItem.setText("球员转会");
			_cellHolder.tvInfo.setVisibility(View.VISIBLE);
			// A return of -1 is shown as the fixed text "无限" instead of a number. Any other value
			// is shown as digits, so 2 becomes "2".
			if(Tools.getFreeTransfer()==-1)
			{
				_cellHolder.tvInfo.setText("无限");
			}else
			{
				_cellHolder.tvInfo.setText(Tools.getFreeTransfer()+"");
			}
			break;
		case 3:
			_cellHolder.ivMenuItem.setImageResource(R.drawable.ico_my_leagues);
			_cellHolder.tvMenuItem.setText("我的联赛");
			// INVISIBLE rather than GONE, so the hidden info text still takes its space in the
			// row.
			_cellHolder.tvInfo.setVisibility(View.INVISIBLE);
			break;
		case 4:
			_cellHolder.ivMenuItem.setImageResource(R.drawable.ico_fixture);
			_cellHolder.tvMenuItem.setText("世界杯赛程");
			_cellHolder.tvInfo.setVisibility(View.INVISIBLE);
			break;
		case 5:
			_cellHolder.ivMenuItem.setImageResource(R.drawable.ico_data);
			_cellHolder.tvMenuItem.setText("比赛数据");
			_cellHolder.tvInfo.setVisibility(View.INVISIBLE);
			break;
		case 6:
			_cellHolder.ivMenuItem.setImageResource(R.drawable.ico_left_menu_account);
			_cellHolder.tvMenuItem.setText("账号与说明");
			_cellHolder.tvInfo.setVisibility(View.INVISIBLE);
			break;
		case 7:
			// The icon is cleared explicitly, so a recycled view does not show another row's icon
			// here.
			_cellHolder.ivMenuItem.setImageDrawable(null);
			_cellHolder.tvMenuItem.setText("刷新数据");
			_cellHolder.tvInfo.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Caches the three child views found once when the row is inflated.
	 */
	class CellHolder
	{
		ImageView ivMenuItem;
		TextView tvInfo;
		TextView tvMenuItem;
	}
}
