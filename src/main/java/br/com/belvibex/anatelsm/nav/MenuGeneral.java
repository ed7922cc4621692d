/*
 * Runs the main screen: a side menu fragment that starts hidden, over a content frame that holds
 * the main pager fragment in portrait or a graph fragment in landscape. Menu choices arrive
 * through onActionPerformed, which hides the menu and starts other screens, most of them 300 ms
 * later. Choice 7 reports pager moves and switches the header icon between the technology filter
 * and a button that opens the graphs screen. The filter toggles the public 2G/3G/4G flags and
 * refreshes the main fragment. The content fragment sits at index 0 of fragmentsStack, which
 * onResume, the receiver and the filter all read.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.nav.asynctasks.AsyncGetJsons;
import br.com.belvibex.anatelsm.nav.fragments.FragmentGraph;
import br.com.belvibex.anatelsm.nav.fragments.FragmentMain;
import br.com.belvibex.anatelsm.nav.fragments.FragmentMenu;
import br.com.belvibex.anatelsm.nav.interfaces.OnActionPerformed;
import br.com.belvibex.anatelsm.nav.interfaces.OnAsyncTaskFinished;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.quickaction.ItemQuickActionTecnologia;
import br.com.belvibex.anatelsm.util.quickaction.QuickActionTecnologia;

import java.util.Stack;

public class MenuGeneral extends FragmentActivity implements OnAsyncTaskFinished,OnActionPerformed,View.OnClickListener {

	private QuickActionTecnologia mQuickAction;
	/**
	 * Filter state toggled by the quick action popup, one flag per technology; all start off, so
	 * each first tap turns its filter on.
	 */
	public boolean isShow2g = false, isShow3g = false, isShow4g = false;
	FragmentMenu menu;
	FragmentManager fm;
	ImageView imageViewFilter;
	/**
	 * Decides what a tap on imageViewFilter does: true opens ActivityGraphs, false opens the
	 * technology popup.
	 */
	boolean imageFilterRotate = false;
	/**
	 * Each onCreate makes a new stack and pushes exactly one content fragment, so index 0 is
	 * FragmentMain in portrait and FragmentGraph in landscape.
	 */
	private Stack<Fragment> fragmentsStack;
	/**
	 * Broadcast action for receiverMenuGeral; the int constants below travel in the Constants.OPC
	 * extra, and only RECEIVER_ATUALIZAR_PRESTADORES (2) is acted on here.
	 */
	public static final String RECEIVER_MENU_GERAL = "ReceiverAnatelMenuGeral";
	public static final int RECEIVER_ABRIR_ATUALIZAR_PRESTADORES = 1;
	public static final int RECEIVER_ATUALIZAR_PRESTADORES = RECEIVER_ABRIR_ATUALIZAR_PRESTADORES +1;
	private TextView textViewTitle;
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The receiver is registered before the widgets exist, but it uses textViewTitle, which
		// both orientation branches below set; RECEIVER_NOT_EXPORTED limits it to broadcasts from
		// this app.
		registerReceiver(receiverMenuGeral, new IntentFilter(RECEIVER_MENU_GERAL), Context.RECEIVER_NOT_EXPORTED);
		this.fragmentsStack = new Stack<Fragment>();
		imageViewFilter = (ImageView)findViewById(R.id.imageViewFilter);
		int displayOrientation = getResources().getConfiguration().orientation;
		fm = getSupportFragmentManager();
		// The menu fragment comes from the layout, and each branch hides it at start.
		menu = (FragmentMenu) fm.findFragmentById(R.id.menu_fragment);
		if (displayOrientation == Configuration.ORIENTATION_PORTRAIT) {
			getWidgetsReferencePortrait();
		} else {
			getWidgetsReferenceLanscape();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AnatelApp.GO_HOME = false;
		AnatelApp.REPORT_PROBLEM = false;
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Restores the pager page saved under the same key that getType reads; in landscape,
			// index 0 holds a FragmentGraph, so nothing is restored.
			int pos = LocalPreferences.getPreferenceValueInt(this, "VIEWPAGER_POS_PORTRAIT");
			Fragment fragment = fragmentsStack.get(0);
			if (fragment instanceof FragmentMain) {
				FragmentMain frag = (FragmentMain) fragment;
				frag.viewPager.setCurrentItem(pos);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver in onCreate; leaving it out would leak the receiver past
		// the activity.
		unregisterReceiver(receiverMenuGeral);
		super.onDestroy();
	}

	/**
	 * The operators' map sends RECEIVER_ATUALIZAR_PRESTADORES after it reloaded the rankings of the
	 * device's municipality: the title and the lists follow.
	 */
	private final BroadcastReceiver receiverMenuGeral = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing OPC extra reads as 0, so it is ignored.
			if (intent.getIntExtra(Constants.OPC, 0) == RECEIVER_ATUALIZAR_PRESTADORES) {
				textViewTitle.setText(UserController.getInstance().getNomeLocalizacao());
				if (fragmentsStack.get(0) instanceof FragmentMain)
					((FragmentMain) fragmentsStack.get(0)).updateAdapter();
			}
		}
	};

	/**
	 * Portrait setup: it wires the menu and filter icons, pushes FragmentMain as the content
	 * fragment and builds the quick action popup, which only exists in this orientation.
	 */
	public void getWidgetsReferencePortrait() {
		findViewById(R.id.imageViewMenu).setOnClickListener(this);
		imageViewFilter.setOnClickListener(this);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		fm.beginTransaction().hide(menu).commit();
		FragmentMain mainFragment = new FragmentMain();
		fragmentsStack.push(mainFragment);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mainFragment).commit();
		textViewTitle.setText(UserController.getInstance().getNomeLocalizacao());
		createQuickAction();
	}
	
	/**
	 * Landscape hides the menu and filter icons, so onClick and the quick action are unreachable
	 * here; the graph gets the saved pager position as its TYPE argument.
	 */
	public void getWidgetsReferenceLanscape() {
		try {
			findViewById(R.id.imageViewMenu).setVisibility(View.INVISIBLE);
			imageViewFilter.setVisibility(View.INVISIBLE);
			textViewTitle = (TextView) findViewById(R.id.textViewTitle);
			textViewTitle.setText(UserController.getInstance().getNomeLocalizacao());
			fm.beginTransaction().hide(menu).commit();
			FragmentGraph fragmentGraph = new FragmentGraph();
			fragmentGraph.setArguments(getType());
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentGraph).commit();
			fragmentsStack.push(fragmentGraph);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Se estiver visivel, 
		// usuario apertou o botão Voltar do aparelho. Devemos fechar (esconder)
		// o menu antes de permitir que a Activity seja fechada.
		if (menu.isVisible()) {
			this.showHideMenu();
		} else {
			super.onBackPressed();
		}
	}
	
	/** Abre activity para mostrar informacoes para o usuario de um prestador selecionado
	 * 
	 * @param nomeFantasia
	 */
	
	public void opemTelaMapa(final String nomeFantasia) {
		try {
			Intent it = new Intent(this, TelaPrestadorasMapa.class);
			it.putExtra("nomeFantasia", nomeFantasia);
			startActivity(it);
		} catch (Exception e) {
			Log.e("Anatel", this.getTitle() + " .opemTelaMapa: " + e);
		}
	}
	
	@Override
	public void onActionPerformed(int id, Bundle data) {
		// Cases 1 to 6 close the menu first; showHideMenu toggles, so this relies on the menu
		// being open when a menu item is chosen.
		switch (id) {
		case 0:
			this.showHideMenu();
			break;
		case 1: 
			showHideMenu();
			// finish() runs at once, while the TelaLocalidade launch is posted 300 ms later on
			// this activity's Handler.
			startActivity(TelaLocalidade.class);
			finish();
			break;
			
		case 2:
			showHideMenu();
			// flag becomes true only after AsyncGetJsons reports success through
			// onAsyncTaskFinished; until then each choice runs the download again, and that
			// callback opens the wizard.
			if (flag) {
				startWizard();
			} else {
				new AsyncGetJsons(this, R.string.procurando, 0, 0).execute();
			}
			break;
		case 3:
			showHideMenu();
			Intent intent = new Intent(this,ActivityMapaProblemas.class);
			startActivity(intent);
			break;
		case 4:
			showHideMenu();
			startActivity(ActivityConfigurations.class);
			break;
		case 5:
				showHideMenu();
				startActivity(ActivityAyuda.class);
			break;
		case 6:
			showHideMenu();
			startActivity(ActivitySobre.class);
			break;
		case 7:
			// Only this case reads data, so callers must pass a non-null Bundle for id 7; a
			// missing "visible" key counts as visible.
			int position = data.getInt("pos");
			boolean visible = data.getBoolean("visible",true);
			if(visible)
			{
				// Page 0 keeps the filter icon (quick action); other pages get the rotate icon,
				// which opens ActivityGraphs in onClick. The icon shows again unless the menu is
				// open.
				imageViewFilter.setVisibility(menu.isVisible() ? View.INVISIBLE : View.VISIBLE);
				if(position == 0)
				{
					imageFilterRotate = false;
					imageViewFilter.setImageResource(R.drawable.btn_filtro);
				}
				else
				{
					imageFilterRotate = true;
					imageViewFilter.setImageResource(R.drawable.rotate_indicator);
				}
			}
			else
			{
				imageViewFilter.setVisibility(View.INVISIBLE);
			}		
		break;
		default:
			break;
		}
	}
	
	/**
	 * Items are added in the order 2G, 3G, 4G, and that order gives the positions 0, 1 and 2 that
	 * onItemClick checks.
	 */
	private void createQuickAction()
	{
		ItemQuickActionTecnologia tecnologia2g = new ItemQuickActionTecnologia();
		tecnologia2g.setIcon(getResources().getDrawable(R.drawable.icon_2gtrans));
		tecnologia2g.setIconSelect(getResources().getDrawable(R.drawable.icon_2ggrey));
		
		ItemQuickActionTecnologia tecnologia3g = new ItemQuickActionTecnologia();
		tecnologia3g.setIcon(getResources().getDrawable(R.drawable.icon_3gtrans));
		tecnologia3g.setIconSelect(getResources().getDrawable(R.drawable.icon_3ggrey));
		
		ItemQuickActionTecnologia tecnologia4g = new ItemQuickActionTecnologia();
		tecnologia4g.setIcon(getResources().getDrawable(R.drawable.icon_4gtrans));
		tecnologia4g.setIconSelect(getResources().getDrawable(R.drawable.icon_4ggrey));		
		
		mQuickAction = new QuickActionTecnologia(this);
		
		mQuickAction.addActionItem(tecnologia2g);
		mQuickAction.addActionItem(tecnologia3g);
		mQuickAction.addActionItem(tecnologia4g);
		
		mQuickAction.setOnActionItemClickListener(new QuickActionTecnologia.OnActionItemClickListener() {				
			@Override
			public void onItemClick(int pos) {
				if (pos == 0) {//Add 2g filter
					isShow2g = !isShow2g;
				} else if (pos == 1) {//Add 3g filter
					isShow3g = !isShow3g;
				}else if (pos == 2) {//Add 4g filter
					isShow4g = !isShow4g;
				}
					((FragmentMain)fragmentsStack.get(0)).updateAdapter();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewFilter:
			if(imageFilterRotate)
			{
				AnatelApp.disableSensor=true;
				Intent intentGraphs = new Intent(this, ActivityGraphs.class);
				// Carries the same saved pager position as TYPE that the landscape graph receives.
				intentGraphs.putExtras(getType());
				startActivity(intentGraphs);
			}
			else
			{
				showQuickAction();
			}
			break;
		case R.id.imageViewMenu:
			showHideMenu();
		break;
		default:
			break;
		}
	}
	
	public void showQuickAction()
	{
		mQuickAction.show(imageViewFilter);
		// The popup is anchored to the filter icon, so it opens next to it.
		mQuickAction.setAnimStyle(3);
	}
	
	/**
	 * The filter icon is always shown when the menu closes and hidden when it opens, whatever page
	 * the pager shows; both directions use the same slide animations.
	 */
	public void showHideMenu() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (menu.isVisible()) {
			ft.setCustomAnimations(R.anim.pull_in_from_left, R.anim.pull_out_to_left);
			ft.hide(menu);
			ft.commit();
			imageViewFilter.setVisibility(View.VISIBLE);
		} else {
			ft.setCustomAnimations(R.anim.pull_in_from_left, R.anim.pull_out_to_left);
			ft.show(menu);
			ft.commit();
			imageViewFilter.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Remembers a successful AsyncGetJsons run for this activity instance, so later choices of
	 * menu item 2 go straight to the wizard.
	 */
	boolean flag = false;
	@Override
	public void onAsyncTaskFinished(Boolean data, int requestCode, int resultCode) {
		// A false result leaves flag unset and starts nothing; an unboxed null Boolean would throw
		// here.
		if(data)
		{
			flag = true;
			startWizard();
		}
	}	
	
	@Override
	public void onAsyncTaskFinished(String data, int requestCode, int resultCode) {
				
	}

	/**
	 * A null class is ignored; otherwise the Intent is sent 300 ms later from a Handler on the
	 * calling thread, so it still runs after a finish() that comes right after this call.
	 */
	public void startActivity(final Class<? extends Activity> mClass) {
		if (mClass != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(MenuGeneral.this, mClass));
				}
			}, 300L);
		}
	}
	
	/**
	 * Returns a new Bundle each call; "TYPE" holds the stored pager position, and that position
	 * comes from LocalPreferences.
	 */
	public Bundle getType() {
		Bundle mBundle = new Bundle();
		int type = LocalPreferences.getPreferenceValueInt(this, "VIEWPAGER_POS_PORTRAIT");
		mBundle.putInt("TYPE", type);
		return mBundle;
	}
	
	
	public void startWizard()
	{
		Intent it = null;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored value is read as "skip the disclaimer": when absent it defaults to false, so
		// ActivityDisclaimer opens, and only a stored true goes straight to
		// ActivitySelectOperator.
		boolean skipDisclaimer = settings.getBoolean("showDisclaimer",false);
		if(!skipDisclaimer) {
			it = new Intent(this, ActivityDisclaimer.class);
		} else {
			it = new Intent(this, ActivitySelectOperator.class);
		}
		startActivity(it);
	}
	
}
