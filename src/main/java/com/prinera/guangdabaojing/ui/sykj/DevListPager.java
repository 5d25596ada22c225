/*
 * Builds a device-list page: a list of devices whose rows are cached views, and a header area that
 * shows a rotating ad pager, a still image or a video view. After Init registers the pager with
 * BackgroundService, OnOuputChange follows login and refresh-status changes from the
 * Alarm921UICtrl output and reloads the list whenever the change counter moves. A row click marks
 * the row, tells the native layer and every registered DevListListener, closes any running video
 * and opens video by the row's type and channel count. Exit closes video, drops the registration
 * and clears the open listener set in Init.
 */
package com.prinera.guangdabaojing.ui.sykj;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;
import com.prinera.alarm921_2.jni.Alarm921UICtrlOutput;
import com.prinera.alarm921_2.jni.AlarmResourceManager;
import com.prinera.alarm921_2.media.Constants;
import com.prinera.alarm921_2.ui.sykj.DevListItemContent;
import com.prinera.guangdabaojing.R;
import com.prinera.guangdabaojing.media.CloudVideoOutput;
import com.prinera.guangdabaojing.media.HuaMaiVideo.HuaMaiDevice;
import com.prinera.guangdabaojing.media.HuaMaiVideo.HuaMaiPlayView;
import com.prinera.guangdabaojing.service.Alarm921UICtrlNotify;
import com.prinera.guangdabaojing.service.BackgroundService;
import com.prinera.guangdabaojing.ui.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class DevListPager implements Alarm921UICtrlNotify {

	private ImageView m_BtnRefresh;
	/**
	 * Indexed directly by a row's OnlineStat (0, 1 or 2); setData does no range check, so any
	 * other value throws.
	 */
	private final int[] m_OnlineStatResIds = { R.drawable.online_stat_off,
			R.drawable.online_stat_on, R.drawable.online_stat_unknown };
	// 上次刷新列表状态,如果变化,则调用UI刷新List
	private int m_LastRefreshListStat = 0;
	// 上次登录状态，如果变化，则调用刷新功能(登录成功后刷新)
	private int m_LastLoginStat;

	/**
	 * Static because the static SetImageView writes to it; each new pager overwrites both fields.
	 */
	private static TextView m_TvShowWord;
	private static ImageView m_IvShowView;

	private ArrayList<DevListItemContent> m_DevArrayList = new ArrayList<DevListItemContent>();

	private List<String> m_ImageUrlList;

	// 上次设备列表变化次数
	private int m_LastDevListChangedCnt = -1;
	// 设备点击事件监听列表
	private ArrayList<DevListListener> m_DListenerList = new ArrayList<DevListListener>();

	public DevListPager( Context ctx, MainSykjActivity Act ) {
		m_IvShowView = (ImageView) Act.findViewById( R.id.Iv_Main2_Pic );
		m_TvShowWord = (TextView) Act.findViewById( R.id.Tv_Main2_PicWord );//图片上方文字描述

		// 周期性轮播的广告图片
		m_ViewPager = (AutoScrollViewPager)Act.findViewById(R.id.Iv_Main2_Pic2);
		mHuaMaiPlayView = (HuaMaiPlayView)Act.findViewById(R.id.id_play_view);

		m_IsFirstRun = true;
		m_MainAct = Act;
		m_Ctx = ctx;

		m_LvCloudChannelNoList = new ListView( ctx );
		m_LvCloudChannelNoList.setBackgroundResource( R.drawable.background );
		m_LvCloudChannelNoList.setCacheColorHint( ctx
				.getResources().getColor( R.color.transparent ) );
		m_LvCloudChannelNoList
				.setOnItemClickListener( new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick( AdapterView<?> parent, View view,
							int position, long id ) {
						// The row position is used directly as a zero-based channel, so the third
						// entry opens channel 2.
						Constants.ChannelNo = position;
						g_CloudVideoOutput.Open();
						m_DlgCloudChannel.dismiss();
					}
				} );
		m_DlgCloudChannel = new AlertDialog.Builder( ctx )
				.setView( m_LvCloudChannelNoList ).create();

		// Indexed by a row's OnDefStat to give the lock-state text.
		m_DefStats = ctx.getResources().getStringArray(
				R.array.lock_status );

		m_TvTitle = (TextView) Act.findViewById( R.id.Tv_Main2_Tilte );
		m_BtnRefresh = (ImageView) Act.findViewById( R.id.Btn_Main2_Refresh );
		m_BtnRefresh.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				RefreshDevList();
			}
		} );

		// This inflated tab, not the activity layout, holds the device list; GetPagerView hands it
		// out.
		View Tab = Act.getLayoutInflater().inflate( R.layout.main2_device_list,
				null );
		m_LvList = (ListView) Tab.findViewById( R.id.Lv_Mdl_DevList );
		m_ListAdapter = new MyListAdapter();
		m_LvList.setAdapter( m_ListAdapter );

		// Also called with null parent and view from changeSelectItemByID and OnOuputChange, so it
		// may use only the position.
		m_ListOnClickItem = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView<?> parent, View view,
					int position, long id ) {
				// Guards the replay calls too; on reconnect with nothing selected the adapter
				// reports -1 and the click is skipped.
				if ( position < 0 || position >= m_DevArrayList.size() )
					return;

				// Title, placeholder image and highlight change only for a new row; clicking the
				// same row again still closes and reopens the video.
				int SeletedPostion = m_ListAdapter.getSelectIndex();
				if ( SeletedPostion != position ) {
					System.out.println("DevList Changed:"+position);
					m_IvShowView.setImageResource( R.drawable.no_connect );
					m_TvTitle.setText( m_DevArrayList.get( position ).Name );
					m_ListAdapter.setSelectIndex( position );
				}
				m_TvShowWord.setVisibility(View.GONE);//上次点击列表，可能存在设备不支持视频，此按钮位置为View.VISIBLE
				System.out.println("onItemClick:" + position);

				DevListItemContent d = m_DevArrayList.get( position );
				System.out.println("DevListItemContent.Num=<"+d.Num+">");
				// The returned index is only logged.
				int CurUseIndex= Alarm921UICtrl.OnDevListItemClick( d.Num );
				System.out.println("CurUseIndex="+CurUseIndex);
				// 通知都所有的点击监听器
				CallOnDevItemClickLister( d );
				// The cloud player and HuaMai video of an earlier selection stop; the branches below
				// reopen them.
				g_CloudVideoOutput.Close();
				HuaMaiDevice.getInstance().Close();

				// 设备没有视频通道时显示广告图片轮播
				if ( d.ChannelNums == 0 ) {
					mHuaMaiPlayView.setVisibility(View.INVISIBLE);
					m_IvShowView.setVisibility(View.INVISIBLE);
					m_ViewPager.setVisibility(View.VISIBLE);
				} else {
					m_IvShowView.setVisibility(View.VISIBLE);
					m_ViewPager.setVisibility(View.INVISIBLE);
					mHuaMaiPlayView.setVisibility(View.INVISIBLE);
					m_ViewPager.stopAutoScroll();
						// Type 7 goes to HuaMaiDevice with the row's cloud ID, user, password and
						// OutIP as server, and the play view replaces the still image.
						if(d.Type==7){
							HuaMaiDevice.DeviceArg v = HuaMaiDevice.DeviceArg.NewDefault();
							v.devID = d.CloudID;
							v.userID = d.User;
							v.userPwd = d.Pwd;
							v.serverAddr =d.OutIP;

							HuaMaiDevice.getInstance().Open( v );
								mHuaMaiPlayView.setVisibility(View.VISIBLE);
								m_IvShowView.setVisibility(View.INVISIBLE);
								m_ViewPager.setVisibility(View.INVISIBLE);
						}else if(d.Type==Constants.VENDOR_TYPE_HZXM || d.Type==Constants.VENDOR_TYPE_HZXM_IP || d.Type==Constants.VENDOR_TYPE_UMSP){
							if(d.ChannelNums == 0){
								m_MainAct.ToastShow("此设备无视频可查看");
								g_CloudVideoOutput.Close();
								m_TvShowWord.setVisibility(View.VISIBLE);
								SetImageView(m_IvShowView, R.drawable.no_connect, "此设备无视频可查看 ");
								m_IvShowView.setVisibility(View.INVISIBLE);
								
								m_ViewPager.setVisibility( View.VISIBLE );
								
								m_ViewPager.setInterval(2000);
								m_ViewPager.startAutoScroll();
							}else {
								
								// Copies the row's login details into static Constants fields
								// before the cloud output opens: HZXM and UMSP store CloudID,
								// HZXM_IP stores the outer IP and media port.
								Constants.curVendor = d.Type;
								switch ( Constants.curVendor ) {
								case Constants.VENDOR_TYPE_HZXM:
								case Constants.VENDOR_TYPE_UMSP:
									Constants.CloudID = d.CloudID;
									Constants.user = d.User;
									Constants.password = d.Pwd;
									break;
								case 7:
								case Constants.VENDOR_TYPE_HZXM_IP:
									Constants.user = d.User;
									Constants.password = d.Pwd;
									Constants.ipAddr = d.OutIP;
									Constants.ipPort = d.MediaPort;
									break;
								default:
									return;
								}
								// Set only by OnOuputChange after a re-login, so a reconnect calls
								// OpenLast instead of asking for a channel again.
								if ( m_IsAutoConnect ) {
									g_CloudVideoOutput.OpenLast();
									m_IsAutoConnect = false;
								} else {
									// One channel opens channel 0 at once; 2 to 64 fill the
									// picker, e.g. 4 channels give entries 1 to 4 and the dialog's
									// click sets ChannelNo; above 64 nothing opens.
									if ( d.ChannelNums <= 1 ) {
										Constants.ChannelNo = 0;
										g_CloudVideoOutput.Open();
									} else if(d.ChannelNums <= 64){
										// 选择通道对话框
										ArrayList<String> StrList = new ArrayList<String>();
										int j = d.ChannelNums;
										for ( int i = 1; i <= j; i++ )
											StrList.add( "第" + i + "通道" );
										m_LvCloudChannelNoList
												.setAdapter( new ArrayAdapter<String>(
														m_Ctx,
														android.R.layout.simple_expandable_list_item_1,
														StrList ) );
										m_DlgCloudChannel.show();
									}
								}

							}
						}
				}
			}
		};
		m_LvList.setOnItemClickListener( m_ListOnClickItem );

		m_View = Tab;
		// Shown while the refresh stat is 1 and cancelled by the other stats in OnOuputChange.
		m_WaitDialog = new CustomProgressDialog( ctx );
		m_WaitDialog.setCancelable( true );
		
		m_ImagePagerAdapter1 = new ImagePagerAdapter1(ctx);
	    // Fills m_ImageUrlList; empty or null entries stay null in the array handed to the pager
	    // adapter.
	    getScrollADImage();
	    if (m_ImageUrlList != null && m_ImageUrlList.size() > 0) {
           String[] Urls = new String[m_ImageUrlList.size()];
            for (int i = 0; i < Urls.length; i++) {
                if (m_ImageUrlList.get(i) != null && !"".equals(m_ImageUrlList.get(i))) {
                    Urls[i] = m_ImageUrlList.get(i);
                }
            }
            m_ImagePagerAdapter1.setImageUrls(Urls);
            
        }
        m_ViewPager.setAdapter(m_ImagePagerAdapter1);

        // The page starts with the ad pager scrolling and both video views hidden.
        mHuaMaiPlayView.setVisibility(View.INVISIBLE);
        m_IvShowView.setVisibility( View.INVISIBLE );
		m_ViewPager.setVisibility( View.VISIBLE );
		m_ViewPager.startAutoScroll();
	}

	/**
	 * No duplicate check: a listener added twice is called twice per click.
	 */
	public void RegistDevListListener( DevListListener l ) {
		m_DListenerList.add( l );
	}

	public void UnRegistListListener( DevListListener l ) {
		m_DListenerList.remove( l );
	}

	// 调用都所有的点击监听器
	private void CallOnDevItemClickLister( DevListItemContent d ) {
		// Listeners run on the caller's thread, in the order they were added.
		for ( int i = 0; i < m_DListenerList.size(); i++ )
			m_DListenerList.get( i ).OnDevItemClick( d );
	}

	private MainSykjActivity m_MainAct;
	private int m_NotifyID;
	private CustomProgressDialog m_WaitDialog;

	private final String[] m_DefStats;
	private ListView m_LvList;
	private MyListAdapter m_ListAdapter;
	private View m_View;
	private Context m_Ctx;
	private TextView m_TvTitle;

	private boolean m_IsFirstRun;
	private boolean m_IsAutoConnect = false;
	private boolean m_IsDownloadRes=true;// 下载资源后置FALSE

	private ListView m_LvCloudChannelNoList;
	private AlertDialog m_DlgCloudChannel;
	/**
	 * One cloud player shared by every pager, so closing it from one instance stops video for all.
	 */
	public static CloudVideoOutput g_CloudVideoOutput = new CloudVideoOutput();

	private AutoScrollViewPager m_ViewPager;
	private HuaMaiPlayView mHuaMaiPlayView;
	private AdapterView.OnItemClickListener m_ListOnClickItem;
	private ImagePagerAdapter1 m_ImagePagerAdapter1;

	/**
	 * The image goes to the given view, but the text always goes to the shared static caption.
	 */
	public static void SetImageView( ImageView iv, int Res, String Txt ) {
		iv.setImageResource( Res );
		m_TvShowWord.setText(Txt);

	}

	// 从后台获取广告图片URLs
	private void getScrollADImage() {

		m_ImageUrlList = new ArrayList<String>(); // 图片URL集合
		try {
			String ADs = Alarm921UICtrl.GetAD( 3 );
			if ( ADs != null ) {
				String[] ADArray = ADs.split( "," );
				System.out.println("Ad3:"+ADs);
				if ( ADArray != null && ADArray.length > 0 ) {
					for ( int i = 0; i < ADArray.length; i++ ) {
						String address = ADArray[i];
						if ( !address.startsWith( "http://" ) ) {
							address = "http://" + address;
						}
						m_ImageUrlList.add( address );
					}

				}

			}
		} catch ( Exception e ) {
			// On an exception the URLs added so far are kept.
			System.out.println(e);
		}

	}

	/**
	 * Matches on the ID field, not Num, and replays a click for each match; an unknown ID changes
	 * nothing.
	 */
	public void changeSelectItemByID( String ID ) {
		if ( m_DevArrayList != null )
			for ( int i = 0; i < m_DevArrayList.size(); i++ )
				if ( m_DevArrayList.get( i ).ID.equals( ID ) )

					m_ListOnClickItem.onItemClick( null, null, i, 0 );
	}

	public void Init() {
		// Reset so that the next login stat 2 counts as a change.
		m_LastLoginStat = 0;
		// The returned ID is kept so Exit can remove this pager's registration.
		m_NotifyID = BackgroundService.AddAlarm921UICtrlNotify( this );

        HuaMaiDevice.getInstance().setOnOpenListener(new HuaMaiDevice.OnOpenListener() {
			
			@Override
			public void onOpenSuccess() {
				Toast.makeText(m_Ctx, "打开成功:", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onOpenFail(int statusCode, String status) {
				Toast.makeText(m_Ctx, "打开失败:" + status,
						Toast.LENGTH_SHORT).show();
			}
		}); 
		
	}

	/**
	 * Undoes Init; the wait dialog is dismissed so it does not outlive the page.
	 */
	public void Exit() {
		m_WaitDialog.dismiss();
		g_CloudVideoOutput.Close();
		BackgroundService.DeleteAlarm921UICtrlNotify( m_NotifyID );
		 HuaMaiDevice.getInstance().setOnOpenListener( null );
	}

	public View GetPagerView() {
		return m_View;
	}

	public void RefreshDevList() {
		// A nonzero return means the request failed at once; progress and outcome arrive later as
		// refresh stats in OnOuputChange.
		int iRetS=Alarm921UICtrl.RefreshDevList();
		if (iRetS!=0) {
			m_MainAct.ToastShow( "连接异常，请重新登录或稍后再试" );
		}

	}

	@Override
	public void OnOuputChange( Alarm921UICtrlOutput Output ) {
		// Acts only on changes of login stat. Stat 2 on first run starts a refresh; later it is a
		// re-login, so the current row's click is replayed with auto-connect on.
		if ( m_LastLoginStat != Output.LoginStat ) {
			m_LastLoginStat = Output.LoginStat;
			if ( m_LastLoginStat == 2 ) {
				if ( m_IsFirstRun )
					RefreshDevList();
				else {
					m_IsAutoConnect = true;
					m_ListOnClickItem.onItemClick(null, null,
							m_ListAdapter.getSelectIndex(), 0);
					// The flag is for this reconnect only, also when no cloud device took it.
					m_IsAutoConnect = false;
				}
			} else {
				System.out.println( "ListPager LoginStat=" + m_LastLoginStat );
			}
		}

		// 刷新并更新设备列表
		if ( Output.RefreshDevListStat != m_LastRefreshListStat ) {
			m_LastRefreshListStat = Output.RefreshDevListStat;
			// The resource download runs once per pager, on the first change of refresh stat.
			if(m_IsDownloadRes){
				AlarmResourceManager.GetInstance(m_Ctx).DownloadResource();
				m_IsDownloadRes=false;
			}
			System.out.println("m_LastRefreshListStat");
			// Stat codes: 0 stopped, 1 running, 2 success, 3 failed, 4 timed out; any other value
			// only shows the timeout message and leaves the wait dialog as it is.
			switch ( m_LastRefreshListStat ) {
			case 0:
				m_WaitDialog.cancel();
				m_MainAct.ToastShow( "刷新列表已停止" );
				break;
			case 1:
				m_WaitDialog.show();
				break;
			case 2:
				m_WaitDialog.cancel();
				m_MainAct.ToastShow( "刷新列表成功" );
				// The list of this refresh is loaded after this switch: load it now, so the device
				// in use is found in it (the stat is already taken, so only the list part runs).
				OnOuputChange( Output );
				// On first run the row whose Num equals the 12-character current ID is clicked,
				// which also opens its video; later refreshes only notify listeners and leave
				// playing video alone.
				if ( m_IsFirstRun ) {
					String CurUseID = Alarm921UICtrl.GetCurUsingID();
					if ( CurUseID != null && CurUseID.length() == 12 ) {
						int i, j = m_DevArrayList.size();
						for ( i = 0; i < j; i++ )
							if ( m_DevArrayList.get( i ).Num.equals( CurUseID ) ) {
								m_ListOnClickItem.onItemClick( null, null, i, 0 );
								System.out.println( "First Run CurWorkIndex="
										+ i );
							}
					}
					m_IsFirstRun = false;
				} else {
					String CurUseID = Alarm921UICtrl.GetCurUsingID();
					if ( CurUseID != null && CurUseID.length() == 12 ) {
						int i, j = m_DevArrayList.size();
						for ( i = 0; i < j; i++ )
							if ( m_DevArrayList.get( i ).Num.equals( CurUseID ) ) {
								CallOnDevItemClickLister( m_DevArrayList.get( i ) );
								System.out.println( "First Run CurWorkIndex="
										+ i );
							}
					}
				}
				break;
			case 3:
				m_WaitDialog.cancel();
				m_MainAct.ToastShow( "刷新列表失败" );
				break;
			case 4:
				m_WaitDialog.cancel();
				m_MainAct.ToastShow( "刷新列表超时" );
				break;
			default:
				m_MainAct.ToastShow( "刷新列表超时" );
				break;
			}
		}

		// Runs on every output while the stat stays 2, but reloads only when DevListChangedCnt
		// differs from the last value seen.
		if (Output.RefreshDevListStat==2) {
			if ( m_LastDevListChangedCnt != Output.DevListChangedCnt ) {
				m_LastDevListChangedCnt = Output.DevListChangedCnt;

				System.out.println( "----------------m_LastDevListChangedCnt--"
						+ "--" + m_LastDevListChangedCnt );

				ArrayList<DevListItemContent> List = new ArrayList<DevListItemContent>();
				// GetDevList returns 0 on success; on failure the old list and rows stay.
				if ( Alarm921UICtrl.GetDevList( List ) == 0 ) {
					m_DevArrayList = List;
					System.out.println( "List:" + m_DevArrayList.size() );
					m_ListAdapter.setData( m_DevArrayList );
				}
			}
		}

	}

	/**
	 * Updates matching rows by Num in place, without rebuilding the list. Out-of-range values such
	 * as -1 leave a field unchanged: LockStat 1 with OnlineStat -1 changes only the lock text.
	 */
	public void ChangeListCtxByAlarmLog( String DevID, int LockStat,
			int OnlineStat ) {
		for ( int i = 0; i < m_DevArrayList.size(); i++ )
			if ( m_DevArrayList.get( i ).Num.equals( DevID ) ) {
				// getItem returns the cached row View, whose tag holds its ViewHolder.
				View v = (View) m_ListAdapter.getItem( i );
				MyListAdapter.ViewHolder h = (MyListAdapter.ViewHolder) v
						.getTag();
				if ( LockStat > -1 && LockStat < 3 ) {
					m_DevArrayList.get( i ).OnDefStat = LockStat;
					h.TvLockStat.setText( m_DefStats[LockStat] );
					System.out.println( "change Lock..." + LockStat );
				}
				if ( OnlineStat > -1 && OnlineStat < 3 ) {
					m_DevArrayList.get( i ).OnlineStat = OnlineStat;
					h.TvOnlineStat.setImageResource( m_OnlineStatResIds[OnlineStat] );
				}
			}

	}

	/**
	 * Keeps one inflated View per row and never recycles convertView, so rows stay addressable by
	 * index for highlight and in-place updates.
	 */
	private class MyListAdapter extends BaseAdapter {

		private ArrayList<View> m_ViewList = new ArrayList<View>();/* 缓存 */
		private int m_ArraySize = 0;

		@Override
		public int getCount() {
			return m_ArraySize;
		}

		@Override
		public Object getItem( int position ) {
			return m_ViewList.get( position );
		}

		@Override
		public long getItemId( int position ) {
			return 0;
		}

		/**
		 * -1 means no row is selected; only setSelectIndex changes it.
		 */
		private int m_SelectIndex = -1;

		public int getSelectIndex() {
			return m_SelectIndex;
		}

		public void setSelectIndex( int Index ) {
			// Out-of-range indexes are ignored; a new index takes the hover background and the
			// previous row gets the divider background back.
			if ( Index > -1 && Index < m_ArraySize ) {
				if ( m_SelectIndex != Index ) {
					m_ViewList.get( Index ).setBackgroundResource(
							R.drawable.list_hover1 );
					if ( m_SelectIndex > -1 )
						m_ViewList.get( m_SelectIndex ).setBackgroundResource(
								R.drawable.list_divide );
					m_SelectIndex = Index;
				}
			}
		}

		public void setData( ArrayList<DevListItemContent> InfoList ) {
			DevListItemContent d;
			int j = InfoList.size();

			for ( int i = 0; i < j; i++ ) {
				d = InfoList.get( i );
				// Rows are reused in place and never removed; when the list shrinks, only
				// m_ArraySize drops, and the views past the end are reused when it grows again.
				if ( i < m_ViewList.size() ) {
					ViewHolder Holder = (ViewHolder) m_ViewList.get( i )
							.getTag();
					Holder.TvOnlineStat
							.setImageResource( m_OnlineStatResIds[d.OnlineStat] );
					Holder.TvDevName.setText( d.Name );
					Holder.TvLockStat.setText( m_DefStats[d.OnDefStat] );
					Holder.TvDueDate.setText( d.DueDate + "到期" );
					System.out.println("d.OndefStat"+d.OnDefStat+"-------"+d.OnlineStat );
				} else {
					ViewHolder Holder = new ViewHolder();
					View convertView = LayoutInflater.from( m_Ctx ).inflate(
							R.layout.dev_list_view_item, null );
					Holder.TvOnlineStat = (ImageView) convertView
							.findViewById( R.id.Tv_Dlvi_OnlineStat );
					Holder.TvDevName = (TextView) convertView
							.findViewById( R.id.Tv_Dlvi_DevName );
					Holder.TvLockStat = (TextView) convertView
							.findViewById( R.id.Tv_Dlvi_LockStat );
					Holder.TvDueDate = (TextView) convertView
							.findViewById( R.id.Tv_Dlvi_DueDate );
					System.out.println("d.OndefStat"+d.OnDefStat+"-------"+d.OnlineStat);

					Holder.TvOnlineStat
							.setImageResource( m_OnlineStatResIds[d.OnlineStat] );
					Holder.TvDevName.setText( d.Name );
					Holder.TvLockStat.setText( m_DefStats[d.OnDefStat] );
					Holder.TvDueDate.setText( d.DueDate + "到期" );
					m_ViewList.add( convertView );
					convertView.setTag( Holder );// 绑定ViewHolder对象
					m_ArraySize++;
				}
			}

			// Sets the visible count without discarding views. Example: 5 cached rows, new list
			// of 3 gives count 3, and rows 3 and 4 stay in m_ViewList.
			m_ArraySize = InfoList.size();
			this.notifyDataSetChanged();
		}

		/**
		 * Stored as each row's tag so later updates can reach the row's widgets without a lookup.
		 */
		public final class ViewHolder {

			public ImageView TvOnlineStat;
			public TextView TvDevName;
			public TextView TvDueDate;
			public TextView TvLockStat;

		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			// Returns the cached row for the position and ignores convertView and parent.
			return m_ViewList.get( position );
		}

	}

}
