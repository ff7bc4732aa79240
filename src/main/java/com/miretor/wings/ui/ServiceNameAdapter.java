/*
 * Lists service names as rows with a title and a checkbox, ticking the row whose name equals the
 * name given at construction.
 */
package com.miretor.wings.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.awsal.customer.R;

import java.util.List;

public class ServiceNameAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Raw List filled from a List<String>, so getItem and getView cast each element back to
	 * String.
	 */
	private List items;
	private String selectedName;

	public ServiceNameAdapter(Context context,List<String> items,String selectedName)
	{
		this.items = items;
		this.context = context;
		this.selectedName=selectedName;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflates service_name_item only for a new row; a recycled convertView is reused as it
		// is.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.service_name_item,null);
		}
		((TextView)convertView.findViewById(R.id.title)).setText((String) items.get(position));
		final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// Set on every call because a recycled row keeps the previous row's ticked state;
		// String.equals with a null selectedName is false, so no row is ticked, while a null
		// element would throw here.
		checkbox.setChecked(((String) items.get(position)).equals(selectedName));
		return convertView;
	}
}
