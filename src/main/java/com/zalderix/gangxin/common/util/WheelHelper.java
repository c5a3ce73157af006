/*
 * Shows a column-wheel picker dialog with up to five columns and reports the choice through a
 * WheelCallback. A Builder collects the activity, the five item lists, an opaque param and the
 * callback, and build() copies them into a WheelHelper. show() turns each list into an array,
 * creates the dialog on its first call and reuses it afterwards. It then fills the dialog and
 * wires the OK button to the callback, passing along the stored activity and param.
 */
package com.zalderix.gangxin.common.util;

import android.app.Activity;
import android.view.View;

import com.zalderix.gangxin.R;

import java.lang.reflect.Array;
import java.util.List;

import jsc.kit.wheel.base.IWheel;
import jsc.kit.wheel.dialog.ColumnWheelDialog;

public class WheelHelper {
	private Activity activity;
	private List<? extends IWheel> list1,list2,list3,list4,list5;
	private Object param;
	private ColumnWheelDialog <IWheel,IWheel,IWheel,IWheel,IWheel>dialog;

	private WheelCallback wheelCallback;

	protected WheelHelper(Builder builder) {
		this.activity = builder.activity;
		this.list1 = builder.list1;
		this.list2 = builder.list2;
		this.list3 = builder.list3;
		this.list4 = builder.list4;
		this.list5 = builder.list5;
		this.param = builder.param;
		this.wheelCallback = builder.wheelCallback;
	}


	// array typed after the list's first element, or null when there is no list
	private static IWheel[] getArray(List<? extends IWheel> list){
		IWheel[] array = null;
		if (list != null) {
			// For example, a list of two items of one class yields an array of that class with
			// length 2, which toArray then fills in place.
			array = (IWheel[]) Array.newInstance(list.get(0).getClass(),list.size());
		}
		if(array != null){
			array = list.toArray(array);
		}
		return array;
	}


	public ColumnWheelDialog show(){
		IWheel[] array1 = getArray(list1);
		IWheel[] array2 = getArray(list2);
		IWheel[] array3 = getArray(list3);
		IWheel[] array4 = getArray(list4);
		IWheel[] array5 = getArray(list5);

		// The dialog is created once per helper; later show() calls reuse it and set it up again.
		if(dialog == null) {
			dialog = new ColumnWheelDialog<>(activity);
		}
		dialog.setWheelItemViewLayoutId(R.layout.view_wheel_item);
		dialog.setContentLayoutId(R.layout.wheel_dialog_wheel_base2);
		dialog.show();

		dialog.setTextSize(17);
		dialog.setCancelButton("取消",null);
		// A null list gives a null array for that column.
		dialog.setItems(array1,array2,array3,array4,array5);
		dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<IWheel,IWheel,IWheel,IWheel,IWheel>() {
			@Override
			public boolean callBack(View view,  IWheel a, IWheel b, IWheel c, IWheel d, IWheel e) {
				// wheelCallback is called without a null check, so it must be set on the Builder
				// before OK is pressed.
				wheelCallback.onClickOk(activity,a, b, c, d, e,param);
				return false;
			}
		});

		return dialog;
	}


	public static class Builder{
		private Activity activity;
		private List<? extends IWheel> list1,list2,list3,list4,list5;
		private Object param;
		private WheelCallback wheelCallback;

		public Builder setActivity(Activity activity) {
			this.activity = activity;
			return this;
		}

		public Builder setList1(List<? extends IWheel> list1) {
			this.list1 = list1;
			return this;
		}

		public Builder setList2(List<? extends IWheel> list2) {
			this.list2 = list2;
			return this;
		}

		public Builder setList3(List<? extends IWheel> list3) {
			this.list3 = list3;
			return this;
		}

		public Builder setList4(List<? extends IWheel> list4) {
			this.list4 = list4;
			return this;
		}

		public Builder setList5(List<? extends IWheel> list5) {
			this.list5 = list5;
			return this;
		}

		public Builder setParam(Object param) {
			this.param = param;
			return this;
		}

		public Builder setWheelCallback(WheelCallback wheelCallback) {
			this.wheelCallback = wheelCallback;
			return this;
		}

		public WheelHelper build(){
			return new WheelHelper(this);
		}

	}



}
