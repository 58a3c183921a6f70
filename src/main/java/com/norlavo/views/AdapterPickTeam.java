/*
 * Holds the state behind a four-row player list: the four position lists, a list of selected
 * indices and a selection mode. The mode is switched between 0, 1 and 2 by unPickPlayer,
 * selectPlayer and pickPlayer. Every list is stored by reference, so the adapter sees the caller's
 * later changes.
 */
package com.norlavo.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norlavo.models.ModelPlayerBaseInfo;
import com.norlavo.models.ModelSelectedIndex;

import java.util.ArrayList;

public class AdapterPickTeam extends BaseAdapter {

	Context context;
	ArrayList<ModelPlayerBaseInfo> arrayGK;
	ArrayList<ModelPlayerBaseInfo> arrayDF;
	ArrayList<ModelPlayerBaseInfo> arrayMF;
	ArrayList<ModelPlayerBaseInfo> arrayFW;
	ArrayList<ModelSelectedIndex> arraySelected;
	Handler handler;
	int selectMode = 0; //0为unPickPlayer, 1为selectPlayer, 2为pickPlayer
	int selectGroup = -1;
	int selectIndex = -1;
	/**
	 * Keeps the caller's list itself, not a copy; the same holds for the four player list setters
	 * below.
	 */
	public void setArraySelected(ArrayList<ModelSelectedIndex> arraySelected)
	{
		this.arraySelected = arraySelected;
	}
	public void setArrayGK(ArrayList<ModelPlayerBaseInfo> arrayGK)
	{
		this.arrayGK = arrayGK;
	}
	public void setArrayDF(ArrayList<ModelPlayerBaseInfo> arrayDF)
	{
		this.arrayDF = arrayDF;
	}
	public void setArrayMF(ArrayList<ModelPlayerBaseInfo> arrayMF)
	{
		this.arrayMF = arrayMF;
	}
	public void setArrayFW(ArrayList<ModelPlayerBaseInfo> arrayFW)
	{
		this.arrayFW = arrayFW;
	}
	public void setContext(Context context)
	{
		this.context = context;
	}
	/**
	 * These three methods only set selectMode and do not refresh the list. The caller has to ask
	 * for a redraw before any change shows.
	 */
	public void unPickPlayer()
	{
		this.selectMode = 0;
	}
	public void selectPlayer()
	{
		this.selectMode = 1;
	}
	public void pickPlayer()
	{
		this.selectMode = 2;
	}
	/**
	 * Fixed at four rows, one for each player list, whatever their contents.
	 */
	@Override
	public int getCount() {
		return 4;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		return null;
	}
	/**
	 * Holds one row's player views in list order.
	 */
	class CellHolder
	{
		ArrayList<View> arrayPlayers;
	}
	
	
}
