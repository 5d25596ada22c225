/*
 * Builds the smart-home tab: a sorted device list, a menu dialog with add, delete, modify and
 * refresh, and a delete confirmation dialog. User actions call static Alarm921UICtrl methods.
 * Results come back through OnOuputChange, which compares each output field with the last value
 * seen before it reloads the list, closes dialogs or shows a toast. Init must run to register for
 * those notifications, and Exit unregisters them. The host activity must forward results to
 * ActivityResult so that add and modify edits reach the list.
 */
package com.prinera.guangdabaojing.ui.sykj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.alarm921_2.ui.sykj.SmartHomeItem;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.ui.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmartHomePager implements Alarm921UICtrlNotify,DevListListener {
	//常量
	private static final int ACTIVITY_REQUESET_CODE_ADD=1000,ACTIVITY_REQUESET_CODE_MODIFY=1001;
	//共用资源
	private final Context m_Ctx;
	private final MainSykjActivity m_MainAct;
	
	/**
	 * This is the id returned when registering with BackgroundService; Exit passes it back to
	 * unregister.
	 */
	private int m_NotifyID;
	/**
	 * These three fields hold the last values seen in the output, so OnOuputChange reacts only to
	 * changes and repeated notifications show no repeated toasts. Because they start at 0, a first
	 * output whose status is 0 produces no toast.
	 */
	private int m_LastRefreshListStat=0;
	private int m_SmartHomeListChangedCnt;
	private int m_SmartHomeDeleteStat;
	//自用资源
	private AlertDialog m_Menudialog=null,m_DeleteHintDialog=null;
	private ArrayList<SmartHomeItem> m_SmartHomeArrayList=new ArrayList<SmartHomeItem>();
	private ListView m_LvList;
	private View m_View;
	private MyListAdapter m_ListAdapter;
	/**
	 * This is the item shown in the delete dialog; its Index is sent when deletion is confirmed.
	 * It is set from the selected row when Delete is pressed.
	 */
	private SmartHomeItem m_CurSmartHomeItem;
	private TextView m_TvIndex,m_TvName,m_TvLocation,m_TvType;
	private String m_szIndex,m_szType,m_szName,m_szLocation;
	private CustomProgressDialog m_WaitDialog;
	
	/**
	 * OnDevItemClick sets this field; the control button refuses to open the menu while it is
	 * null.
	 */
	private DevListItemContent m_DevItem=null;
	

	public SmartHomePager(Context Ctx, MainSykjActivity Act) {
		m_Ctx = Ctx;
		m_MainAct = Act;
		
		//初始化
		m_CurSmartHomeItem = new SmartHomeItem();
		
		// These labels are prefixed to values in the delete dialog as label, colon, value, so an
		// item with Index 5 shows the Index label followed by ":5".
		m_szIndex = Ctx.getString(R.string.Index);
		m_szName = Ctx.getString(R.string.Name);
		m_szType = Ctx.getString(R.string.Type);
		m_szLocation = Ctx.getString(R.string.Location);
		m_WaitDialog = new CustomProgressDialog(Ctx);
		m_WaitDialog.setCancelable(false);
		
		//关联上层控件
		View Btn = Act.findViewById(R.id.Btn_Main2_SmartHomeCtrl);		
		// The menu dialog is assigned later in this constructor; clicks arrive only after
		// construction, so it is set by then.
		Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m_DevItem==null)
				{
					m_MainAct.ToastShow("未选中设备");
					return;
				}
				if (!m_Menudialog.isShowing()) {
					m_Menudialog.show();
				}
			}
		});
		
		LayoutInflater Inflater = Act.getLayoutInflater();
		//Menudialog
		View tView = Inflater.inflate(R.layout.smart_home_ctrl_list, null);
		
		View.OnClickListener tlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every handled button closes the menu afterwards. Delete with no selection uses
				// break, so the menu still closes.
				boolean IsCloseDialog=true;
				switch (v.getId()) {
				case R.id.Btn_Shcl_Add:
				{
					Intent i = new Intent();
					// TitleResID is 1 for add and 0 for modify. The modify intent also carries the
					// device Index, not the list position.
					i.putExtra("TitleResID", 1);
					i.setClass(m_Ctx, SmartHomeSetActivity.class);
					// The pause state is changed before startActivityForResult, so it is already
					// in place when this activity pauses.
					MainSykjActivity.ChangePauseStat(MainSykjActivity.PAUSE_STAT_JUMP_ACTIVITY);
					m_MainAct.startActivityForResult(i, ACTIVITY_REQUESET_CODE_ADD);
				}
					break;
				case R.id.Btn_Shcl_Delete:
				{
					// The selection is a position in m_SmartHomeArrayList, and -1 means no row is
					// selected.
					int SeletedPostion = m_ListAdapter.getSelectIndex();
					if (SeletedPostion < 0) {
						m_MainAct.ToastShow("未选中想要删除的设备");
						break;
					}
					
					m_CurSmartHomeItem = m_SmartHomeArrayList.get(SeletedPostion);
					
					m_TvIndex.setText(m_szIndex+":"+m_CurSmartHomeItem.Index);
					m_TvType.setText(m_szType+":"+m_CurSmartHomeItem.Type);
					m_TvName.setText(m_szName+":"+m_CurSmartHomeItem.Name);
					m_TvLocation.setText(m_szLocation+":"+m_CurSmartHomeItem.Location);

					m_DeleteHintDialog.show();
				}
					break;
				case R.id.Btn_Shcl_Modify:
				{
					if(m_SmartHomeArrayList.size()==0){
						m_MainAct.ToastShow("没有设备可以修改，请点\"添加\"");
						// These early exits use return, not break, so the dismiss below is skipped
						// and the menu stays open.
						return;
					}
					if(m_ListAdapter.getSelectIndex()<0){
						m_MainAct.ToastShow("未选中设备");
						return;
					}
					
					Intent i = new Intent();
					i.putExtra("TitleResID", 0);
					i.putExtra("SelectIndex", m_SmartHomeArrayList.get(m_ListAdapter.getSelectIndex()).Index);
					i.setClass(m_Ctx, SmartHomeSetActivity.class);
					MainSykjActivity.ChangePauseStat(MainSykjActivity.PAUSE_STAT_JUMP_ACTIVITY);
					m_MainAct.startActivityForResult(i, ACTIVITY_REQUESET_CODE_MODIFY);
				}
					break;
				case R.id.Btn_Shcl_Refresh:

					// The outcome arrives later as SmartHomeRefreshStat in OnOuputChange.
					Alarm921UICtrl.RefreshSmartHomeList();
					break;
				default:
					IsCloseDialog=false;
					break;
				}
				
				if (IsCloseDialog) {
					m_Menudialog.dismiss();
				}
			}
		};
		int[] IDs = { R.id.Btn_Shcl_Add, R.id.Btn_Shcl_Delete,
				R.id.Btn_Shcl_Modify,R.id.Btn_Shcl_Refresh};
		for (int i = 0; i < IDs.length; i++) {
			tView.findViewById(IDs[i]).setOnClickListener(tlistener);
		}
		m_Menudialog = new AlertDialog.Builder(m_Ctx).setView(tView)
				.create();
		
		//Delete DeleteHintDialog
		tView = Inflater.inflate(R.layout.smart_home_delete_hint, null);
		
		m_TvIndex = (TextView)tView.findViewById(R.id.Tv_Shdh_Index);
		m_TvName = (TextView)tView.findViewById(R.id.Tv_Shdh_Name);
		m_TvType = (TextView)tView.findViewById(R.id.Tv_Shdh_Type);
		m_TvLocation = (TextView)tView.findViewById(R.id.Tv_Shdh_Location);
		
		tlistener = new View.OnClickListener() {     
			
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.Btn_Shdh_Comfirm:
					{
						// Confirm does not dismiss the dialog. It closes only when OnOuputChange
						// sees delete status 2, so on failure or timeout it stays open.
						Alarm921UICtrl.DeleteSmarHomeDev(m_CurSmartHomeItem.Index);
					}
						break;
					case R.id.Btn_Shdh_Cancel:
						m_DeleteHintDialog.dismiss();
						break;
					default:
						break;
					}
				}
			};
			IDs = new int[]{R.id.Btn_Shdh_Comfirm, R.id.Btn_Shdh_Cancel};
			for (int i = 0; i < IDs.length; i++)
				tView.findViewById(IDs[i]).setOnClickListener(tlistener);
			m_DeleteHintDialog = new AlertDialog.Builder(m_Ctx).setView(tView).create();
		
		//Tab
		View Tab = Inflater.inflate(R.layout.main2_smart_home_list, null);
		
		m_ListAdapter = new MyListAdapter();
		m_LvList = (ListView)Tab.findViewById(R.id.Lv_Mshl_List);
		m_LvList.setAdapter(m_ListAdapter);
		m_LvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				// A tap highlights the row and reports the device Index to the control layer.
				// Tapping the already selected row still reports it.
				int SeletedPostion = m_ListAdapter.getSelectIndex();
				
				if (SeletedPostion != position) {
					m_ListAdapter.setSelectIndex(position);
				}
				
				System.out.println("onItemClick:"+position);
				Alarm921UICtrl.OnSmartHomeListItemClick(m_SmartHomeArrayList.get(position).Index);
				
			}
		
		});
		
		// GetPagerView returns this inflated tab so the host can place it.
		m_View = Tab;

	}
	
	public void Init() {	
		// This must run before outputs are expected, because OnOuputChange is only called once
		// registered.
		m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify(this);
	}
	
	public void Exit() {
		m_Menudialog.dismiss();
		m_DeleteHintDialog.dismiss();
		m_WaitDialog.dismiss();
		BackgroundService.DeleteAlarm921UICtrlNotify(m_NotifyID);
	}
	
	public View GetPagerView() {
		return m_View;
	}
	
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case ACTIVITY_REQUESET_CODE_ADD:{
			// Only result code 0 triggers a refresh; any other result leaves the list unchanged.
			if (resultCode == 0) 
				Alarm921UICtrl.RefreshSmartHomeList();
		}
			break;
		case ACTIVITY_REQUESET_CODE_MODIFY:
			if (resultCode == 0) 
				Alarm921UICtrl.RefreshSmartHomeList();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnOuputChange(Alarm921UICtrlOutput Output) {
		int iRetS;
		
		// Statuses 0 to 4 map to stopped, running, success, failure and timeout. Any other value
		// shows a connection error, and in that case the wait dialog is not cancelled.
		if (Output.SmartHomeRefreshStat != m_LastRefreshListStat){
			m_LastRefreshListStat = Output.SmartHomeRefreshStat;
			
			switch (m_LastRefreshListStat) {
			case 0:
				m_WaitDialog.cancel();
				m_MainAct.ToastShow("刷新智能家居列表已停止");
				break;
			case 1:

				m_MainAct.ToastShow("正在刷新智能家居");
				break;
			case 2:

				m_WaitDialog.cancel();
				m_MainAct.ToastShow("刷新智能家居列表成功");
				break;
			case 3:
				m_WaitDialog.cancel();
				m_MainAct.ToastShow("刷新智能家居列表失败");
				break;
			case 4:
				m_WaitDialog.cancel();
				m_MainAct.ToastShow("刷新智能家居列表超时");
				break;
			default:
				m_MainAct.ToastShow("连接异常，请重新登录或稍后再试");
				break;
			}
		}
		// A changed counter means the device list changed. The same ArrayList is cleared,
		// refilled, sorted by Index and handed to the adapter, which keeps the adapter's positions
		// in step with this list.
		if (Output.SmartHomeListChangedCnt != m_SmartHomeListChangedCnt) {
			m_SmartHomeListChangedCnt = Output.SmartHomeListChangedCnt;

			m_SmartHomeArrayList.clear();
			// The return code only decides whether the size is logged; the list is sorted and
			// shown either way.
			iRetS=Alarm921UICtrl.GetSmartHomeList(m_SmartHomeArrayList);
			if(iRetS==0)
			{
				System.out.println("m_SmartHomeArrayList.size="+m_SmartHomeArrayList.size());
			}
			//对设备列表进行排序
			SortHomeArrayList(m_SmartHomeArrayList);
			m_ListAdapter.setData(m_SmartHomeArrayList);
		}
		if(m_SmartHomeDeleteStat!=Output.SmartHomeDeleteStat)
		{
			m_SmartHomeDeleteStat=Output.SmartHomeDeleteStat;
			switch (m_SmartHomeDeleteStat) {
			case 0:
				m_MainAct.ToastShow("停止删除操作");
				break;
			case 1:
				m_MainAct.ToastShow("正在删除");
				break;
			case 2:
				m_MainAct.ToastShow("删除成功");
				// On success the selected row is removed locally and no reload is requested.
				m_DeleteHintDialog.dismiss();
				m_ListAdapter.DeleteSelectItem();
				break;
			case 3:
				m_MainAct.ToastShow("删除失败");
				break;
			case 4:
				m_MainAct.ToastShow("删除操作超时");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps one inflated row per position in m_ViewList and reuses those rows across setData
	 * calls, so the list never shrinks. m_ArraySize is the visible count and can be smaller than
	 * the number of stored rows. getView returns the stored row and ignores convertView.
	 */
	private class MyListAdapter extends BaseAdapter {
		private ArrayList<View> m_ViewList = new ArrayList<View>();
		private int m_ArraySize = 0;
		private int m_SelectIndex = -1;

		public void DeleteSelectItem() {
			// Removes the same position from both the row list and the data list so they stay
			// aligned. For example, with 5 rows and row 2 selected, both lists lose element 2 and
			// the count goes from 5 to 4.
			if (m_SelectIndex >= 0) {
				m_ViewList.remove(m_SelectIndex);
				System.out.println(m_SmartHomeArrayList.size());
				if(m_SmartHomeArrayList.size()>0){
					m_SmartHomeArrayList.remove(m_SelectIndex);
				}				
				m_SelectIndex = -1;
				m_ArraySize--;
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return m_ArraySize;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public int getSelectIndex() {
			return m_SelectIndex;
		}

		public void setSelectIndex(int Index) {
			// An out-of-range or unchanged index is ignored. Otherwise the new row is highlighted
			// and the old one gets its divider back.
			if (Index >= 0 && Index < m_ArraySize && m_SelectIndex != Index)
			{
				m_ViewList.get(Index).setBackgroundResource(R.drawable.list_hover1);
				if(m_SelectIndex>=0)
					m_ViewList.get(m_SelectIndex).setBackgroundResource(R.drawable.list_divide);
				m_SelectIndex=Index;
			}
		}

		public void setData(ArrayList<SmartHomeItem> InfoList) {
			// the highlighted row of the old selection gets its divider background back
			if (m_SelectIndex >= 0)
				m_ViewList.get(m_SelectIndex).setBackgroundResource(R.drawable.list_divide);
			if (InfoList.size()!=0) {
					ViewHolder Holder;
					View convertView;

				// Example: with 3 stored rows and 5 items, rows 0 to 2 are retagged and refilled,
				// and rows 3 and 4 are inflated. With 2 items, row 2 stays stored but is hidden
				// because the count becomes 2.
				int j = InfoList.size();
				for (int i = 0; i < j; i++) {
					if (i < m_ViewList.size()) {
						convertView = m_ViewList.get(i);
						Holder = (ViewHolder) convertView.getTag();
						// reused rows must act on the current item
						convertView.findViewById(R.id.Tv_Mshlvi_Open).setTag(InfoList.get(i));
						convertView.findViewById(R.id.Tv_Mshlvi_Close).setTag(InfoList.get(i));
					} else {						
						Holder = new ViewHolder();
						convertView = LayoutInflater.from(m_Ctx).inflate(
								R.layout.main2_smart_home_list_view_item, null);
						Holder.TvIndex = (TextView) convertView
								.findViewById(R.id.Tv_Mshlvi_Index);
						Holder.TvName = (TextView) convertView
								.findViewById(R.id.Tv_Mshlvi_Name);
						Holder.TvLocation = (TextView) convertView
								.findViewById(R.id.Tv_Mshlvi_Location);
						
						// Open sends 1 and Close sends 0 with the device Index. The item is read
						// from the view tag, so retagging a reused row changes which device it
						// targets.
						View.OnClickListener tListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SmartHomeItem Item = (SmartHomeItem)v.getTag();
								switch (v.getId()) 
								{
								case R.id.Tv_Mshlvi_Open:								
									Alarm921UICtrl.SmartHomeOnClick(Item.Index, 1);
									m_MainAct.ToastShow("打开");
									break;
								case R.id.Tv_Mshlvi_Close:
									Alarm921UICtrl.SmartHomeOnClick(Item.Index, 0);
									m_MainAct.ToastShow("关闭");
									break;
								default:
									break;
								}
							}
							
						};
						View tView;
						tView = convertView.findViewById(R.id.Tv_Mshlvi_Open);
						tView.setOnClickListener(tListener);
						tView.setTag(InfoList.get(i));
						tView = convertView.findViewById(R.id.Tv_Mshlvi_Close);
						tView.setOnClickListener(tListener);
						tView.setTag(InfoList.get(i));
						convertView.setTag(Holder);
						m_ViewList.add(convertView);
					}
					Holder.TvIndex.setText(m_szIndex+InfoList.get(i).Index);
					Holder.TvName.setText(InfoList.get(i).Name);
					Holder.TvLocation.setText(InfoList.get(i).Location);
				}
				m_ArraySize = j;
				// The selection is cleared because the old position may now hold a different item.
				m_SelectIndex = -1;
				notifyDataSetChanged();
			} else {
				m_ArraySize=0;
				m_SelectIndex = -1;
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return m_ViewList.get(position);
		}

		public void Clear() {
			// Only the visible count drops to zero; the stored rows and the selection index are
			// kept.
			m_ArraySize = 0;
			notifyDataSetChanged();
		}

		private final class ViewHolder {
			public TextView TvIndex, TvName, TvLocation;
		}
	}
	public static void  SortHomeArrayList(ArrayList<SmartHomeItem> List)
	{
		// Sorts ascending by Index and compares with relational operators rather than subtraction.
		// For example, lhs 3 and rhs 7 gives -1, so 3 comes first.
		Collections.sort(List, new Comparator<SmartHomeItem>() {
			@Override
			public int compare(SmartHomeItem lhs, SmartHomeItem rhs) {
		
				return lhs.Index > rhs.Index ? 1 : (lhs.Index < rhs.Index ? -1 : 0);
			}
		});		
	}

	@Override
	public void OnDevItemClick(DevListItemContent d) {
		// Stores the last device clicked; its presence gates the menu button.
		m_DevItem =d;	
	}
}
