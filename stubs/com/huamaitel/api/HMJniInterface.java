/*
 * Stand-in for the HuaMai cloud SDK (not public): the calls the app makes. Like a JNI wrapper's
 * native side, it has one state that every instance shares. The server, its accounts and the
 * device tree (root; devices named by serial, node type 1; their channels, node type 4) are the
 * "huamai" entry of the stand-in data file. Every call gives its failure value (-1, null, or 0 for
 * a root) when its input is unknown or already closed. Calls come one at a time, as the app's SDK
 * worker thread makes them; only getVideoFrame comes from the UI thread, so logins and streams are
 * kept in concurrent maps. An open video's pictures are filled with its channel's colour (the
 * device's "colors"), with the serial, the channel's name and a bar that moves with the time.
 */
package com.huamaitel.api;

import com.prinera.alarm921_2.core.StubData;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class HMJniInterface {
	static final int NODE_ROOT = 0, NODE_DEVICE = 1, NODE_CHANNEL = 4;
	static final int VIDEO = 0, AUDIO = 1, TALK = 2;

	/** A node of a device tree: its type, name, parent, children, the server whose tree it is. */
	static class Node {
		int Type, Parent, Server, Index;
		String Name;
		JSONObject Device;
		ArrayList<Integer> Children = new ArrayList<Integer>();
	}

	/** The shared state: ids given out, connected servers (their account), nodes (id = index + 1),
	 * device logins (their device node), open streams (kind, login and channel). */
	static int sNextId = 0;
	static HashMap<Integer, JSONObject> sServers = new HashMap<Integer, JSONObject>();
	static ArrayList<Node> sNodes = new ArrayList<Node>();
	static ConcurrentHashMap<Integer, Integer> sLogins = new ConcurrentHashMap<Integer, Integer>();
	static ConcurrentHashMap<Integer, int[]> sStreams = new ConcurrentHashMap<Integer, int[]>();

	static void Reset() {
		sNextId = 0;
		sServers.clear();
		sNodes.clear();
		sLogins.clear();
		sStreams.clear();
	}

	static JSONObject Data() {
		return StubData.Get().optJSONObject("huamai");
	}

	static JSONObject Find(String Key, String Field, String Value) {
		JSONArray a = Data().optJSONArray(Key);
		for (int i = 0; i < a.length(); i++)
			if (a.optJSONObject(i).optString(Field).equals(Value))
				return a.optJSONObject(i);
		return null;
	}

	static Node NodeOf(int Id) {
		return Id >= 1 && Id <= sNodes.size() ? sNodes.get(Id - 1) : null;
	}

	static int AddNode(int Type, String Name, int Parent, int Server, int Index, JSONObject Device) {
		Node n = new Node();
		n.Type = Type;
		n.Name = Name;
		n.Parent = Parent;
		n.Server = Server;
		n.Index = Index;
		n.Device = Device;
		sNodes.add(n);
		if (NodeOf(Parent) != null)
			NodeOf(Parent).Children.add(sNodes.size());
		return sNodes.size();
	}

	/** The device node of a login whose server is still connected, null otherwise. */
	static Node Login(int UserId) {
		Integer Id = sLogins.get(UserId);
		return Id == null ? null : NodeOf(Id);
	}

	public int init() {
		return 0;
	}

	public int connectServer(HMDefines.LoginServerInfo info, StringBuilder error) {
		JSONObject Account = Find("accounts", "user", info.user);
		if (!Data().optString("server").equals(info.ip)) {
			error.append("服务器连接失败");
			return -1;
		} else if (Account == null) {
			error.append("用户不存在");
			return -1;
		} else if (!Account.optString("password").equals(info.password)) {
			error.append("密码错误");
			return -1;
		}
		sServers.put(++sNextId, Account);
		return sNextId;
	}

	/** Closes the server's logins and their streams too. */
	public int disconnectServer(int serverId) {
		if (sServers.remove(serverId) == null)
			return -1;
		for (Integer Login : new ArrayList<Integer>(sLogins.keySet()))
			if (NodeOf(sLogins.get(Login)).Server == serverId)
				sLogins.remove(Login);
		for (Integer Stream : new ArrayList<Integer>(sStreams.keySet()))
			if (!sLogins.containsKey(sStreams.get(Stream)[1]))
				sStreams.remove(Stream);
		return 0;
	}

	public int getDeviceList(int serverId) {
		return sServers.containsKey(serverId) ? 0 : -1;
	}

	public HMDefines.UserInfo getUserInfo(int serverId) {
		if (!sServers.containsKey(serverId))
			return null;
		HMDefines.UserInfo u = new HMDefines.UserInfo();
		u.useTransferService = sServers.get(serverId).optInt("useTransferService");
		return u;
	}

	public int getTransferInfo(int serverId) {
		return sServers.containsKey(serverId) ? 0 : -1;
	}

	/** Builds the account's device tree; the tree is known by its root's id. */
	public int getTree(int serverId) {
		JSONObject Account = sServers.get(serverId);
		if (Account == null)
			return -1;
		int Root = AddNode(NODE_ROOT, "", -1, serverId, 0, null);
		JSONArray Sns = Account.optJSONArray("devices");
		for (int i = 0; i < Sns.length(); i++) {
			JSONObject d = Find("devices", "sn", Sns.optString(i));
			int Dev = AddNode(NODE_DEVICE, Sns.optString(i), Root, serverId, 0, d);
			JSONArray Channels = d.optJSONArray("channels");
			for (int c = 0; c < Channels.length(); c++)
				AddNode(NODE_CHANNEL, Channels.optString(c), Dev, serverId, c, d);
		}
		return Root;
	}

	public int getRoot(int treeId) {
		Node n = NodeOf(treeId);
		return n != null && n.Type == NODE_ROOT ? treeId : 0;
	}

	public int getChildrenCount(int nodeId) {
		Node n = NodeOf(nodeId);
		return n == null ? -1 : n.Children.size();
	}

	public int getChildAt(int nodeId, int index) {
		Node n = NodeOf(nodeId);
		return n == null || index < 0 || index >= n.Children.size() ? -1 : n.Children.get(index);
	}

	public int getNodeType(int nodeId) {
		Node n = NodeOf(nodeId);
		return n == null ? -1 : n.Type;
	}

	public String getNodeName(int nodeId) {
		Node n = NodeOf(nodeId);
		return n == null ? null : n.Name;
	}

	public int getParentId(int nodeId) {
		Node n = NodeOf(nodeId);
		return n == null ? -1 : n.Parent;
	}

	public HMDefines.ChannelInfo getChannelInfo(int nodeId) {
		Node n = NodeOf(nodeId);
		if (n == null || n.Type != NODE_CHANNEL)
			return null;
		HMDefines.ChannelInfo c = new HMDefines.ChannelInfo();
		c.index = n.Index;
		return c;
	}

	public int findDeviceBySn(int treeId, String sn) {
		for (int i = 0, j = getChildrenCount(getRoot(treeId)); i < j; i++) {
			int Id = getChildAt(treeId, i);
			if (NodeOf(Id).Type == NODE_DEVICE && NodeOf(Id).Name.equals(sn))
				return Id;
		}
		return -1;
	}

	/** Logs in to the device of a device node whose server is connected. */
	public int loginEx(int nodeId, int type) {
		Node n = NodeOf(nodeId);
		if (n == null || n.Type != NODE_DEVICE || !sServers.containsKey(n.Server))
			return -1;
		sLogins.put(++sNextId, nodeId);
		return sNextId;
	}

	public HMDefines.DeviceInfo getDeviceInfo(int userId) {
		return Login(userId) == null ? null : new HMDefines.DeviceInfo();
	}

	public HMDefines.ChannelCapacity[] getChannelCapacity(int userId) {
		Node n = Login(userId);
		if (n == null)
			return null;
		HMDefines.ChannelCapacity[] Caps = new HMDefines.ChannelCapacity[n.Device.optJSONArray("channels").length()];
		for (int i = 0; i < Caps.length; i++) {
			Caps[i] = new HMDefines.ChannelCapacity();
			Caps[i].audioCodeType = n.Device.optInt("audioCodeType");
			Caps[i].audioSample = n.Device.optInt("audioSample");
			Caps[i].audioChannel = n.Device.optInt("audioChannel");
		}
		return Caps;
	}

	/** Opens a stream of the login's device channel: its handle, -1 for an unknown login or channel. */
	static int Start(int Kind, int UserId, int Channel) {
		Node n = Login(UserId);
		if (n == null || Channel < 0 || Channel >= n.Device.optJSONArray("channels").length())
			return -1;
		sStreams.put(++sNextId, new int[] { Kind, UserId, Channel });
		return sNextId;
	}

	static int Stop(int Kind, int Handle) {
		int[] s = sStreams.get(Handle);
		if (s == null || s[0] != Kind)
			return -1;
		sStreams.remove(Handle);
		return 0;
	}

	public int startVideo(int userId, HMDefines.OpenVideoParam param, HMDefines.OpenVideoRes res) {
		return Start(VIDEO, userId, param.channel);
	}

	public int stopVideo(int videoHandle) {
		return Stop(VIDEO, videoHandle);
	}

	/** The open video's picture now, null once it is stopped or its server disconnected. */
	public Bitmap getVideoFrame(int videoHandle) {
		int[] s = sStreams.get(videoHandle);
		Node n = s == null || s[0] != VIDEO ? null : Login(s[1]);
		if (n == null)
			return null;
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.parseColor(n.Device.optJSONArray("colors").optString(s[2])));
		long t = SystemClock.uptimeMillis() / 100;
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(20);
		Canvas c = new Canvas(b);
		c.drawRect(t % 300, 0, t % 300 + 20, 10, p);
		c.drawText(n.Name + " " + n.Device.optJSONArray("channels").optString(s[2]), 10, 230, p);
		return b;
	}

	public int startAudio(int userId, HMDefines.OpenAudioParam param, HMDefines.OpenAudioRes res) {
		return Start(AUDIO, userId, param.channel);
	}

	public int stopAudio(int audioHandle) {
		return Stop(AUDIO, audioHandle);
	}

	public int startTalk(int userId, HMDefines.OpenTalkParam param) {
		return Start(TALK, userId, param.channel);
	}

	public int stopTalk(int talkHandle) {
		return Stop(TALK, talkHandle);
	}
}
