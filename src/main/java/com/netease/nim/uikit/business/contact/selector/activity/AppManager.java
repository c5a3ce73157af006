/*
 * Tracks open activities on a shared stack so code can finish the newest, the oldest, a given
 * instance or every instance of a class, or all of them before exiting the process. The single
 * instance comes from an enum holder and is created when the enum is first used. A separate
 * start-activity slot finishes the previous one whenever a new one is set.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 *
 */
public class AppManager {
	
	public Activity mStartAty;

	public Activity getmStartAty() {
		return mStartAty;
	}
	public void setmStartAty(Activity mStartAty) {
		// Replacing the start activity finishes the old one first, so at most one is kept.
		if(this.mStartAty!=null)	this.mStartAty.finish();
		this.mStartAty = mStartAty;
	}
	public Stack<Activity> mAtyStack=new Stack<Activity>();
	
	/**
	 * Activity的单例声明
	 *
	 */
	private enum Instance{
		INSTANCE;
		
		private AppManager mInstance;
		private Instance(){
			mInstance=new AppManager();
		}
		
		protected AppManager getInstance(){
			return mInstance;
		}
		
	}
	
	private AppManager(){}
	
	public static AppManager getInstance(){
		return Instance.INSTANCE.getInstance();
	}
	
	/**
	 * Activity压栈
	 * @param aty Activity
	 * @return true|压栈成功/false|压栈失败
	 */
	public boolean addAty(Activity aty){
		if(aty!=null)
			return mAtyStack.add(aty);
		return false;
	}
	
	/**
	 * 在结束当前Activity
	 * @return true|成功结束/false|失败结束
	 */
	public boolean finishCurAty(){
		Activity aty;
		try {
			// lastElement throws on an empty stack, which is turned into false here.
			aty=mAtyStack.lastElement();
		} catch (Exception e) {
			return false;
		}
		return finishAty(aty);
	}
	
	/**
	 * 结束位于栈底的Activity，即最早开启的Activity
	 * @return true|成功结束/false|失败结束
	 */
	public boolean finishFirstAty(){
		Activity activity;
		try{
			activity=mAtyStack.firstElement();
		}catch (Exception e){
			return false;
		}
		return finishAty(activity);
	}
	
	/**
	 * 结束Activity
	 * @param aty Activity
	 * @return true|成功结束/false|失败结束
	 */
	public boolean finishAty(Activity aty){
		if(aty!=null){
			// The activity is finished even when it was not on the stack; the result reports only
			// whether it was removed.
			boolean result=mAtyStack.remove(aty);
			aty.finish();
			return result;
		}
		return false;
	}
	
	/**
	 * 结束某个Activity
	 * @param aty Activity
	 * @return true|成功结束/false|失败结束
	 */
	public boolean finishAty(Class<?> aty){
		boolean result=false;
		if(aty==null)	return result;
		// 遍历副本，避免结束时修改栈导致并发修改异常
		for(Activity a:new ArrayList<>(mAtyStack)){
			// Matches the exact runtime class, so subclasses are not finished.
			if(a.getClass().equals(aty)){
				finishAty(a);
				result=true;
			}
		}
		return result;
	}
	
	/**
	 * 完全结束App
	 */
	public void finishAllAty(){
		while(mAtyStack.size()>0){
			// Popping from the top finishes the most recently added activity first.
			Activity aty=mAtyStack.pop();
			if(aty!=null)
				aty.finish();
		}
	}
	
	public int getAtySize(){
		return mAtyStack.size();
	}
	
	/**
	 * 退出App
	 * @param context 上下文
	 */
	public void exitApp(Context context) {
		try {
			finishAllAty();
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
		}
	}

}
