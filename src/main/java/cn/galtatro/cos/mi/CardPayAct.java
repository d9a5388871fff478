/*
 * Builds a prepaid-card top-up form entirely in code: a line showing the order held by MIPlatform,
 * a three-entry card-type spinner, card number and password fields, and a submit button.
 * Submitting copies the entered card data and the chosen CardType into MIPlatform and posts
 * UI_CARDPAY to GameAct's handler. The card-pay result later comes back through the static
 * instance, whose mHandler turns SDK result codes into toasts, so onCreate has to have run before
 * MIPlatform.pay takes its card branch.
 */
package cn.galtatro.cos.mi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.galtatro.cos.GameAct;

import com.xiaomi.gamecenter.sdk.entry.CardType;

public class CardPayAct extends Activity
{

	/**
	 * Entry order matters: the spinner listener maps positions 0, 1 and 2 to CMCC, UNICOM and
	 * TELCOM.
	 */
	private String[] carriers = {"移动", "联通", "电信"};
	private EditText numEditText, passEditText;
	public static final int CARDPAY_SUCCESS = 0;
	public static final int CARDPAY_FAIL = 1;
	/**
	 * Starts as CMCC to match the spinner's first entry, which is selected before the user touches
	 * it.
	 */
	private CardType cardType = CardType.CMCC;

	/**
	 * Holds the most recently created activity; MIPlatform's card-pay listener posts result codes
	 * to this instance's mHandler.
	 */
	public static CardPayAct instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		// Window features must be requested before setContentView or Android throws, so this comes
		// before the layout is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		Spinner mSpinner = new Spinner(this);
		
		TextView tv = new TextView(this);
		// Reads the order stored by MIPlatform.setOrder. If none was stored, this shows "null" and
		// 0.
		tv.setText("当前订单号：" + GameAct.instance.getMIPlatform().getOrderId()+"   充值金额：" + GameAct.instance.getMIPlatform().getMibi() + "￥");
		layout.addView(tv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, carriers);
		mSpinner.setAdapter(adapter);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 15;
		lp.topMargin = 20;
		layout.addView(mSpinner, lp);
		cardType = CardType.CMCC;
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Any position other than 0 to 2 leaves cardType unchanged, though the adapter
				// only has three entries.
				if (position == 0)
				{
					cardType = CardType.CMCC;
				}
				else if (position == 1)
				{
					cardType = CardType.UNICOM;
				}
				else if (position == 2)
				{
					cardType = CardType.TELCOM;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		TextView tv1 = new TextView(this);
		tv1.setText("卡号");
		tv1.setTextColor(Color.WHITE);
		tv1.setTextSize(18);
		layout.addView(tv1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Kept in fields because the click listener reads both texts only when the button is
		// pressed.
		numEditText = new EditText(this);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.bottomMargin = 15;
		layout.addView(numEditText, lp1);

		TextView tv2 = new TextView(this);
		tv2.setText("密码");
		tv2.setTextColor(Color.WHITE);
		tv2.setTextSize(18);
		layout.addView(tv2, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		passEditText = new EditText(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.bottomMargin = 15;
		layout.addView(passEditText, lp2);

		Button button = new Button(this);
		button.setText("充值卡购买");
		layout.addView(button, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// cardType is only ever assigned non-null values in this class, so in practice
				// this branch always runs.
				if (cardType != null)
				{
					// Card data is stored before UI_CARDPAY is posted, so whatever handles it on
					// the main thread reads the values just entered.
					GameAct.instance.getMIPlatform().setCardInfo(numEditText.getText().toString(), passEditText.getText().toString(), cardType);
					GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_CARDPAY, 0);
				}
			}
		});
	}

	/**
	 * Runs with msg.what set to the SDK's card-pay result code. 0 (CARDPAY_SUCCESS) shows a
	 * success toast, each listed negative code shows its own failure message, and any other code
	 * shows nothing.
	 */
	private class MainHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case CARDPAY_SUCCESS:
				{
					Toast.makeText(CardPayAct.this, "卡充值 成功" , Toast.LENGTH_LONG).show();
				}
				break;
				case -20000:
				case -18003:
				{
					Toast.makeText(CardPayAct.this, "卡充值 失败" , Toast.LENGTH_LONG).show();
				}
				break;
				case -20006:
				{
					Toast.makeText(CardPayAct.this, "充值订单错误" , Toast.LENGTH_LONG).show();
				}
				break;
				case -20004:
				case -20003:
				{
					Toast.makeText(CardPayAct.this, "卡号或密码错误" , Toast.LENGTH_LONG).show();
				}
				break;
				case -20002:
				{
					Toast.makeText(CardPayAct.this, "密码空" , Toast.LENGTH_LONG).show();
				}
				break;
				case -20001:
				{
					Toast.makeText(CardPayAct.this, "卡号空" , Toast.LENGTH_LONG).show();
				}
				break;
				case -20005:
				{
					Toast.makeText(CardPayAct.this, "金额错误" , Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				default:
				{
				}break;
				
			}
		};
	};
	/**
	 * Created during field initialisation on the thread that constructs the activity, the main
	 * thread, so handleMessage runs there and can show toasts whichever thread the SDK callback
	 * posts from.
	 */
	public Handler mHandler = new MainHandler();
}
