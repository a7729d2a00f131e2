/*
 * Shows the available subscription plans in a swipeable pager and runs an in-app purchase for the
 * plan the user picks. Billing starts on two independent paths: an IabHelper that sets up and then
 * queries owned items, and a direct binding to the store's billing service that fetches product
 * details on background threads. Those threads fill the shared plans list and then hand off to the
 * UI thread, which reveals the selection layout and builds the pager. A purchase is launched
 * through the helper, comes back through onActivityResult, and on success is recorded in
 * PreferenceManager and then consumed.
 */
package com.zennorel.expeditiousvpn.Activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.zennorel.expeditiousvpn.R;
import com.zennorel.expeditiousvpn.Utils.PreferenceManager;
import com.zennorel.expeditiousvpn.Utils.StoreCatalog;
import com.zennorel.expeditiousvpn.adapters.PlansPagerAdapter;
import com.zennorel.expeditiousvpn.exceptions.IabHelper;
import com.zennorel.expeditiousvpn.exceptions.IabResult;
import com.zennorel.expeditiousvpn.exceptions.Inventory;
import com.zennorel.expeditiousvpn.exceptions.Purchase;
import com.zennorel.expeditiousvpn.exceptions.SkuDetails;
import com.zennorel.expeditiousvpn.models.ServerInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles plan taps from the pager adapter as well as view clicks, and routes both to the same
 * purchase launch.
 */
public class PlansActivity extends AppCompatActivity implements View.OnClickListener,
		PlansPagerAdapter.OnPlanClickListener{

	private RelativeLayout selectionLayout;
	private ProgressBar progressBar;
	private ImageView cancelImage;
	private Button subscribeButton;
	public ViewPager viewPager;
	/**
	 * Set only when the bound billing service connects, and read by the detail-query threads,
	 * which start only after that.
	 */
	private IInAppBillingService billingService;
	/**
	 * Becomes null after disposeHelper, so every helper callback checks for null first and stops.
	 */
	private IabHelper iabHelper;
	/**
	 * The order of skuIds matters: checkSubscriptionPeriod reads index 0 as one month, index 1 as
	 * six months and index 2 as twelve months.
	 */
	private StoreCatalog productConfig = StoreCatalog.getInstance();
	public boolean infiniteGas = false;
	/**
	 * Passed to launchPurchaseFlow so that the helper can recognise the matching result in
	 * onActivityResult.
	 */
	private final int REQUEST_CODE = 10001;
	private PlansPagerAdapter pagerAdapter;

	/**
	 * Filled on a background thread in loadSkuDetails and read on the UI thread only after the
	 * pager is built; a pager position is an index into this list.
	 */
	private ArrayList<ServerInfo> plans = new ArrayList<>();
	String skuList[]=new String[3];



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plans);
		// Views must be bound before setupBilling, because its callbacks show selectionLayout and
		// hide progressBar.
		bindViews();
		checkSubscriptionPeriod();
		setupBilling();

		
	}


	/**
	 * Logs the details of each configured SKU, or a null marker when the inventory holds no
	 * details for it.
	 */
	private void printSkuDetails(Inventory inventory){
		System.out.println(">>>>> Getting sku detail....");
		for (int i=0;i<productConfig.skuIds.length;i++){
			SkuDetails details= inventory.getSkuDetails(productConfig.skuIds[i]);
			if (details!=null){
				System.out.println(">>>> Price::::"+details.getPrice());
				System.out.println(">>>> Type::::"+details.toString());
			}else {
				System.out.println(">>>>> It is null.....");
			}
		}
	}

	/**
	 * A "remove_ads" SKU, in any letter case, only sets the remove-ads flag. Any other SKU is
	 * treated as a subscription: it stores the flag, the SKU and the purchase time in epoch
	 * milliseconds, also removes ads, and then recomputes the subscription period.
	 */
	private void applyPurchase(Purchase purchase){

		if (purchase.getSku().equalsIgnoreCase("remove_ads")){
			PreferenceManager.setRemoveAds(true);
		}else {
			PreferenceManager.setSubscribed(true);
			PreferenceManager.setSubscriptionSku(purchase.getSku());
			PreferenceManager.setRemoveAds(true);
			long millis=purchase.getPurchaseTime();
			PreferenceManager.setPurchaseTime(millis);
			checkSubscriptionPeriod();
		}
	}

	/**
	 * Matches a subscription period code in any letter case and returns an empty label for any
	 * other value; loadSkuDetails passes it the period, not the product id.
	 */
	private String getPlanLabel(String productId){
		if (productId.equalsIgnoreCase("p1y")) return "1 Year";
		else if (productId.equalsIgnoreCase("p1m")) return "1 Month";
		else if (productId.equalsIgnoreCase("p6m")) return "6 Months";
		return "";
	}

	/**
	 * Uses the same codes as getPlanLabel and returns 0 months for any unrecognised value.
	 */
	private int getPlanMonths(String productId){
		if (productId.equalsIgnoreCase("p1y")) return 12;
		else if (productId.equalsIgnoreCase("p1m")) return 1;
		else if (productId.equalsIgnoreCase("p6m")) return 6;
		return 0;
	}

	/**
	 * Any exception from starting the flow is only printed; the outcome otherwise arrives later
	 * through onActivityResult and purchaseListener.
	 */
	private void startPurchase(String productId){
		try{
			iabHelper.launchPurchaseFlow(this,productId,REQUEST_CODE,purchaseListener);
		}catch(Exception exp){
			exp.printStackTrace();
		}

	}

	private void bindViews(){
		selectionLayout= findViewById(R.id.plansSelectionLayout);
		progressBar= findViewById(R.id.plansProgress);
		cancelImage= findViewById(R.id.imgCancel);
		cancelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		subscribeButton = findViewById(R.id.btnSubscribe);
		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current pager page indexes plans directly; viewPager is assigned only in
				// setupViewPager, which runs once at least one plan has loaded.
				int pos = viewPager.getCurrentItem();
				ServerInfo info = plans.get(pos);
				startPurchase(info.getProductId());
			}
		});
	}


	/**
	 * Builds the pager over the loaded plans with this activity as the tap listener.
	 */
	private void setupViewPager(){

		pagerAdapter = new PlansPagerAdapter(PlansActivity.this, plans);
		pagerAdapter.setPlanClickListener(this);
		viewPager = this.findViewById(R.id.viewpager);
		// The page margin is in pixels. The side padding of 160dp and 80dp, together with
		// clipToPadding disabled, leaves parts of the neighbouring pages visible around the
		// current one.
		viewPager.setPageMargin(40);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setClipToPadding(false);
		viewPager.setPadding(PreferenceManager.dpToPx(160),0,PreferenceManager.dpToPx(80),0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
						  int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The button text changes only on a page change, so it is not set for the first
				// page when the pager appears.
				subscribeButton.setText("Subscribe for "+plans.get(position).getDurationLabel());

			}
		});
	}

	/**
	 * The public key comes from resources and is used by the helper to verify purchase signatures.
	 */
	private void setupBilling(){
		String base64EncodedPublicKey =getResources().getString(R.string.base64key);

		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d("PlansActivity", "Creating IAB helper.");
		iabHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging
		iabHelper.enableDebugLogging(true);

		// Start setup; the listener is called once setup completes.
		Log.d("PlansActivity", "Starting setup.");
		iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
			@Override
			public void onSetupFinished(IabResult result) {
				Log.d("PlansActivity", "Setup finished.");

				// The helper is disposed before the alert is shown, so any later callback sees
				// null and returns.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					disposeHelper();
					showError("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (iabHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d("PlansActivity", "Setup successful. Querying inventory.");
				iabHelper.queryInventoryAsync(inventoryListener);
			}
		});
		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Binding to the billing service needs an explicit package, because newer Android versions
		// reject implicit service intents.
		serviceIntent.setPackage("com.android.vending");
		ServiceConnection billingConnection=new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				 // Both queries start here, so billingService is already set when their threads
				 // use it.
				 billingService= IInAppBillingService.Stub.asInterface(binder);
				queryRemoveAdsDetails();
				loadSkuDetails();
			}
		};

		bindService(serviceIntent, billingConnection,Context.BIND_AUTO_CREATE);

	}

	/**
	 * Queries subscription details for every configured SKU and turns each JSON entry into a
	 * ServerInfo plan.
	 */
	private void loadSkuDetails(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<String> skuList = new ArrayList<String> ();
					for (int i=0;i<productConfig.skuIds.length;i++){
						skuList.add(productConfig.skuIds[i]);
					}
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", skuList);
					// Billing API version 3, with item type "subs"; this is a blocking remote
					// call, which is why it runs off the UI thread.
					Bundle skuDetails =billingService.getSkuDetails(3,getPackageName(),"subs", query);

					int response =skuDetails.getInt("RESPONSE_CODE");
					if (response==IabHelper.BILLING_RESPONSE_RESULT_OK){
						ArrayList<String> datas=skuDetails.getStringArrayList("DETAILS_LIST");
						System.out.println(">>>>> getting sku detail");
						for ( int i=0;i<datas.size();i++){
							try {
								JSONObject sku= new JSONObject (datas.get(i));
								System.out.println(">>>>>> SKU DETAIL:::"+sku.toString());
								String price=sku.getString("price");
								String productId=sku.getString("productId");
								String code=sku.getString("price_currency_code");
								String period=sku.getString("subscriptionPeriod");
								final ServerInfo data=new ServerInfo();
								try {
									// The price is derived from micros, e.g. 4990000 / 1000000.0
									// gives "4.99".
									long micros=sku.getLong("price_amount_micros");
									data.setPrice(""+micros/1000000.0);
								}catch (org.json.JSONException ex){
									ex.printStackTrace();
									// When micros are missing, the formatted price loses its first
									// character, e.g. "$4.99" becomes "4.99".
									data.setPrice(price.substring(1));
								}

								data.setDurationLabel(getPlanLabel(period));
								data.setCurrencyCode(code);
								data.setProductId(productId);
								data.setMonths(getPlanMonths(period));
								plans.add(data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						System.out.println(">>>> purchase data size::::"+plans.size());
						// With no plans, the selection layout stays hidden and the progress bar
						// keeps showing.
						if (plans.size()>0){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									selectionLayout.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.GONE);
									setupViewPager();
								}
							});
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs the same kind of blocking details query for the single "remove_ads" item, as type
	 * "inapp", and logs each entry it gets back.
	 */
	private void queryRemoveAdsDetails(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<String> skuList = new ArrayList<String> ();

					skuList.add("remove_ads");
					Bundle query = new Bundle();
					query.putStringArrayList("ITEM_ID_LIST", skuList);
					Bundle skuDetails =billingService.getSkuDetails(3,getPackageName(),"inapp", query);

					int response =skuDetails.getInt("RESPONSE_CODE");
					if (response==IabHelper.BILLING_RESPONSE_RESULT_OK){
						ArrayList<String> datas=skuDetails.getStringArrayList("DETAILS_LIST");
						System.out.println(">>>>> getting sku detail");
						for ( int i=0;i<datas.size();i++){
							try {
								JSONObject sku= new JSONObject (datas.get(i));
								System.out.println(">>>>>> SKU DETAIL:::"+sku.toString());
								sku.getString("price");
								final String productId=sku.getString("productId");
								sku.getString("price_currency_code");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (productId.equalsIgnoreCase("remove_ads")){

										}
									}
								});

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Only runs for a stored subscription with a non-zero purchase time. It maps the stored SKU to
	 * 1, 6 or 12 months by its position in skuIds and adds that many calendar months to the
	 * purchase time. An unknown SKU adds 0 months and gives 1 day.
	 */
	private void checkSubscriptionPeriod(){
		if (PreferenceManager.isSubscribed() && PreferenceManager.getPurchaseTime()!=0){
			int months=0;
			if (PreferenceManager.getSubscriptionSku().equalsIgnoreCase(productConfig.skuIds[0])){
				months=1;
			}else if (PreferenceManager.getSubscriptionSku().equalsIgnoreCase(productConfig.skuIds[1])){
				months=6;
			}else if (PreferenceManager.getSubscriptionSku().equalsIgnoreCase(productConfig.skuIds[2])){
				months=12;
			}
			Calendar startDate=Calendar.getInstance();
			startDate.setTimeInMillis(PreferenceManager.getPurchaseTime());

			Calendar endDate=Calendar.getInstance();
			endDate.setTimeInMillis(PreferenceManager.getPurchaseTime());
			endDate.add(Calendar.MONTH,months);
			int days=daysBetween(startDate.getTime(),endDate.getTime());
		}
	}

	/**
	 * Whole days between the two dates plus one, with the remainder of a partial day dropped; for
	 * example, exactly 30 days apart gives 30 + 1 = 31.
	 */
	public int daysBetween(Date d1, Date d2){
		return (int)( (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24))+1;
	}

	// Callback for when a purchase is finished
	IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("PlansActivity", "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (iabHelper == null) return;

			if (result.isFailure()) {
				Toast.makeText(PlansActivity.this,"Purchase failed.",Toast.LENGTH_LONG).show();
				return;
			}

			Log.d("PlansActivity", "Purchase successful.");
			// Only a purchase whose SKU matches a configured id, compared with case, is applied
			// and then consumed; any other SKU is logged as successful but neither applied nor
			// consumed.
			for (int i=0;i<productConfig.skuIds.length;i++){
				if (purchase.getSku().equals(productConfig.skuIds[i])) {
					Log.d("PlansActivity", "Purchase Done::::."+purchase.getSku());
					applyPurchase(purchase);
					iabHelper.consumeAsync(purchase,consumeListener);
				}
			}


		}
	};



	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("PlansActivity", "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (iabHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				showError("Failed to query inventory: " + result);
				return;
			}

			Log.d("PlansActivity", "Query inventory was successful.");
			// Logs the details of each configured SKU before the loop below checks each one for an
			// owned purchase.
			printSkuDetails(inventory);

			// Do we have the infinite gas plan?

			for (int i=0;i<productConfig.skuIds.length;i++){
				// inventory.getPurchase returns null for a SKU the user does not own, and that
				// gives false.
				Purchase infiniteGasPurchase = inventory.getPurchase(productConfig.skuIds[i]);
				infiniteGas = (infiniteGasPurchase != null &&
						verifyPurchase(infiniteGasPurchase));
				Log.d("PlansActivity", "User " + (infiniteGas ? "HAS" : "DOES NOT HAVE")
						+ " infinite gas subscription.");
			}

			Log.d("PlansActivity", "Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Both logs the message and shows it to the user in a dialog.
	 */
	void showError(String errorMessage) {
		Log.e("PlansActivity", "**** TrivialDrive Error: " + errorMessage);
		showAlert("Error: " + errorMessage);
	}

	boolean verifyPurchase(Purchase purchase) {
		String payload = purchase.getDeveloperPayload();
		return true;
	}

	void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d("PlansActivity", "Showing alert dialog: " + message);
		// No dialog is shown while the activity is finishing, because a dialog attached to a
		// closing window can fail.
		if (!isFinishing())
			bld.create().show();
	}

	/**
	 * Can be called more than once; after the first call the null check makes it do nothing.
	 */
	public void disposeHelper(){
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		Log.d("PlansActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Once the helper is disposed, the purchase result is not passed to the helper or to the
		// superclass.
		if (iabHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper, so pass it on
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d("PlansActivity", "onActivityResult handled by IABUtil.");
		}
	}

	// Callback for when a consumption is finished
	IabHelper.ConsumeFinishedListener consumeListener =new IabHelper.ConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase,
									 IabResult result) {

			// Consumption only logs its outcome; the purchase was already applied before
			// consumeAsync was called.
			Log.d("PlansActivity", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (iabHelper == null) return;

			if (result.isSuccess()) {
				Log.d("PlansActivity", "Consumption successful. Provisioning.");
			}

			Log.d("PlansActivity", "End consumption flow.");
		}
	};

	/**
	 * Left empty because each view that needs a click action sets its own listener in bindViews.
	 */
	@Override
	public void onClick(View view) {

	}

	/**
	 * Called by the pager adapter when a plan card is tapped; it starts the same purchase as the
	 * subscribe button.
	 */
	@Override
	public void onPlanClicked(ServerInfo serverInfo) {
		startPurchase(serverInfo.getProductId());
	}


}
