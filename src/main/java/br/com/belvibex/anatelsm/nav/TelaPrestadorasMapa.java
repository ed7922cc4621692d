/*
 * Shows the radio base stations (Erb entries) of the selected city on a map. Each station gets one
 * marker with an operator-specific icon, filtered by the operators picked in a quick-action list
 * and by the 2G/3G/4G toggle buttons. Station data lives in UserController: a list of Erb objects
 * plus a map from lower-cased operator name to a flag saying whether that operator was already
 * fetched; ConsultaErbs and ConsultaErbsAll fill both from the web service and then call
 * carregarErbsMarkers, which redraws from that cache. onCreate runs carregarDados, carregarMap and
 * carregarListaRankings in that order, because the later two read the lists, flags and map set up
 * before them. The my-location button starts a chain: DeterminarLocalAtulizarTela geocodes the
 * position to a city, ConsultaRanking refreshes that city's rankings, and
 * carregarMinhaPosicaoRankings rebuilds the filter and reloads stations.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.controller.db.entidade.Cidade;
import br.com.belvibex.anatelsm.controller.db.entidade.Erb;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;
import br.com.belvibex.anatelsm.controller.db.entidade.UF;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.ManagerToken;
import br.com.belvibex.anatelsm.util.UtilJson;
import br.com.belvibex.anatelsm.util.quickaction.ItemQuickActionPrestador;
import br.com.belvibex.anatelsm.util.quickaction.QuickActionPrestador;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Runnable so the activity itself is posted to timerTela as the idle-timer tick, and
 * LocationListener so location fixes land in the location field.
 */
public class TelaPrestadorasMapa extends FragmentActivity implements Runnable, LocationListener {

	final String tag = "TelaPrestadorasMapa";
	private TextView lblTitulo;
	private ImageView imgButtonFiltro, imgButtonInfor;
	private TextView lblButton2g, lblButton3g, lblButton4g;
	/**
	 * timerTelaBool decides whether carregarListaRankings starts the idle timer;
	 * timerInatividadeBool keeps each tick rescheduling itself and is set in onResume and cleared
	 * in onPause.
	 */
	private boolean timerTelaBool, timerInatividadeBool;
	/**
	 * Ticks counted without a touch; dispatchTouchEvent resets it to 0 and run increments it once
	 * per tick.
	 */
	private int timerInatividadeCount;
	private Handler timerTela;
	private QuickActionPrestador mQuickAction;
	private UserDataBase userDataBase;
	private UserController userController;
	private LocationManager locationManager;
	private Location location;
	/**
	 * Marker whose info window is open, kept so a second tap on it closes the window instead of
	 * reopening it.
	 */
	private Marker lastOpenned = null;
	/**
	 * Operator names in the same order as the quick-action items, so a clicked position indexes
	 * this list directly; the last entry is always ITEM_TODOS.
	 */
	private List<String> listPrestadoras;
	/**
	 * Lower-cased names of the selected operators, compared with the lower-cased
	 * Erb.getNomeFantasia in getListErbs.
	 */
	private List<String> listPrestadorasSelecionado;
	/**
	 * Technologies per marker id, rebuilt on every redraw and read by CustomInfoWindowAdapter when
	 * a window opens.
	 */
	private Map<String, InfoMarker> mapInfoMarker;
	/**
	 * isMoveMapToErb lets the camera centre on the stations only on the first redraw that uses it;
	 * the isPressButton flags are the technology filters toggled by the 2G/3G/4G labels.
	 */
	private boolean isMoveMapToErb, isPressButton2g = false, isPressButton3g = false, isPressButton4g = false;
	/**
	 * Starts as the intent extra "nomeFantasia" and later becomes the last tapped filter item,
	 * lower-cased; ConsultaErbs fetches stations for whatever name it holds.
	 */
	private String prestadoraSelect = "";
	/**
	 * True while the all-operators item is active; selecting a single operator then clears the
	 * whole selection before toggling it.
	 */
	private boolean isTotosSelecionado = false;
	private static final String ITEM_TODOS = "Todos";
	private static final float ZOOM_USUARIO = 13;
	private static final float ZOOM_ERBS = 13;
	/**
	 * Tick period in milliseconds; with the threshold of 15 in run, the help overlay appears after
	 * about 15 seconds without a touch.
	 */
	private static final long TIME_TEMP = 1000;
	/**
	 * Dialog id passed to showDialog and dismissDialog and built in onCreateDialog.
	 */
	private static final int PROGRESS_BAR = 1;
	/**
	 * Static icons assigned in onCreate and chosen by getIcon from the lower-cased operator name.
	 */
	private static BitmapDescriptor markerClaro, markerOi, markerTim, markerVivo, markerNextel, markerSercomtel, markerAlgar;
	/**
	 * Immutable technology flags of one station, stored per marker id so the info window can show
	 * them.
	 */
	public static final class InfoMarker{
		public final boolean is2g, is3g, is4g;
		public InfoMarker(final boolean is2g, final boolean is3g, final boolean is4g) {
			this.is2g = is2g;
			this.is3g = is3g;
			this.is4g = is4g;
		}
	}
	private GoogleMap map;
	/**
	 * Option menu ids, each mapped to a map type in onMenuItemSelected.
	 */
	public static final int MENU_PADRAO = Menu.FIRST;
	public static final int MENU_HIBRIDO = Menu.FIRST+1;
	public static final int MENU_SATELITE = Menu.FIRST+2;

	/**
	 * Sets up location tracking, views, click handlers and marker icons, reads the requested
	 * operator, then loads data; any exception here closes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tela_prestadores_mapa);

		try{

			MapsInitializer.initialize(getApplicationContext());

			userController = UserController.getInstance();
			userDataBase = UserDataBase.getInstance();

			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// With enabledOnly false, getBestProvider chooses among all providers, enabled or not;
			// when none is returned, only GPS updates are requested and no last fix is read.
			Criteria criteria = new Criteria();
			String provider = locationManager.getBestProvider(criteria, false);
			if(provider==null || provider.equals("")){
				// Zero time and distance thresholds deliver every fix to onLocationChanged.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			}else{
				// Seeding location from the last known fix lets the first redraw centre on the
				// user before a new fix arrives; the network provider's last fix is the fallback.
				location = locationManager.getLastKnownLocation(provider);
				locationManager.requestLocationUpdates(provider, 0, 0, this);
				if(location!=null){
					onLocationChanged(location);
				}else{
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if(location!=null){
						onLocationChanged(location);
					}
				}
			}

			lblTitulo = (TextView)findViewById(R.id.tela_prestadores_mapa_lbl_titulo);
			lblButton2g = (TextView)findViewById(R.id.tela_prestadores_mapa_lbl_2g);
			lblButton3g = (TextView)findViewById(R.id.tela_prestadores_mapa_lbl_3g);
			lblButton4g = (TextView)findViewById(R.id.tela_prestadores_mapa_lbl_4g);
			imgButtonFiltro = (ImageView)findViewById(R.id.tela_prestadores_mapa_img_filtro);
			imgButtonInfor = (ImageView)findViewById(R.id.tela_prestadores_mapa_img_btn_infor);

			findViewById(R.id.layoutCancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			imgButtonFiltro.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClickFiltro(v);
				}
			});	

			imgButtonInfor.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClickMenu(v);
				}
			});

			lblButton2g.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClick2G();
				}
			});

			lblButton3g.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClick3G();
				}
			});

			lblButton4g.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClick4G();
				}
			});

			markerClaro = BitmapDescriptorFactory.fromResource(R.drawable.marker_claro);	
			markerOi = BitmapDescriptorFactory.fromResource(R.drawable.marker_oi);	
			markerTim = BitmapDescriptorFactory.fromResource(R.drawable.marker_tim);	
			markerVivo = BitmapDescriptorFactory.fromResource(R.drawable.marker_vivo);	
			markerNextel = BitmapDescriptorFactory.fromResource(R.drawable.marker_nextel);	
			markerSercomtel = BitmapDescriptorFactory.fromResource(R.drawable.marker_sercomtel);	
			markerAlgar = BitmapDescriptorFactory.fromResource(R.drawable.marker_algar);	

			Intent intent = getIntent();
			if(intent!=null){
				Bundle bundle = intent.getExtras();
				if(bundle!=null){
					// Preselects the operator the caller asked for; carregarDados matches it
					// against the city's operators case-insensitively.
					prestadoraSelect = bundle.getString("nomeFantasia");
				}
			}

			// carregarDados builds the lists and timerTelaBool that carregarListaRankings reads,
			// and carregarMap must set map first because carregarErbsMarkers draws nothing while
			// map is null.
			carregarDados();
			carregarMap();
			carregarListaRankings();

		}catch(Exception erro){
			erro.printStackTrace();
			finish();
		}
	}

	/**
	 * Removes the location updates registered in onCreate so no fixes reach the activity after it
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Builds the filter lists and quick-action menu for the current city, creates the
	 * fetched-flags map when absent, and sets the camera and timer flags;
	 * carregarMinhaPosicaoRankings calls it again after a city change, so everything here is
	 * recreated each time.
	 */
	private void carregarDados() {
		try{

			lblTitulo.setText(userController.getNomeLocalizacao());

			listPrestadoras = new ArrayList<String>();
			listPrestadorasSelecionado = new ArrayList<String>();

			// Operator names come from the local database for the current city id.
			for(String nomeFantasia : userDataBase.listarNomeFantasiaByCidade(userController.getCidade().getIdCidade())){
				listPrestadoras.add(nomeFantasia);
			}

			// Added last, so for n operators positions 0 to n-1 pick an operator and position n
			// picks all of them.
			listPrestadoras.add(ITEM_TODOS);

			// A null flags map means nothing has been fetched for this city yet
			// (DeterminarLocalAtulizarTela nulls it after a city change); every operator then
			// starts unfetched with an empty station list.
			if(userController.getMapErbsControle()==null){
				userController.setListErbs(new ArrayList<Erb>());
				final Map<String, Boolean> mapErbsControl = new HashMap<String, Boolean>();
				for(String nomeFantasia : userDataBase.listarNomeFantasiaByCidade(userController.getCidade().getIdCidade())){
					// Keys are lower-cased, matching every lookup in this class.
					mapErbsControl.put(nomeFantasia.toLowerCase(), false);
				}
				userController.setMapErbsControle(mapErbsControl);
			}

			// marcar como selecionada a prestadora recebida
			for(String nome : listPrestadoras){
				if(nome.toLowerCase().equals(prestadoraSelect.toLowerCase()))
					listPrestadorasSelecionado.add(prestadoraSelect.toLowerCase());
			}

			// Items are added in listPrestadoras order so the pos passed to onItemClick indexes
			// that list.
			mQuickAction = new QuickActionPrestador(this);

			for(String nome : listPrestadoras){
				ItemQuickActionPrestador item = new ItemQuickActionPrestador();
				item.setNome(nome);
				if(nome.toLowerCase().equals(prestadoraSelect.toLowerCase()))
					item.setSelected(true);
				mQuickAction.addActionItem(item);
			}

			mQuickAction.setOnActionItemClickListener(new QuickActionPrestador.OnActionItemClickListener() {
				// Tapping the all item while active clears the selection and redraws an empty map;
				// tapping it while inactive selects every operator and fetches only if one is
				// uncached. Tapping a single operator first leaves all-mode, then toggles it:
				// removing only redraws, adding redraws from cache or starts ConsultaErbs.
				public void onItemClick(int pos) {
					String nome = listPrestadoras.get(pos);
					// Set before branching because ConsultaErbs reads prestadoraSelect in the
					// background to know which operator to fetch.
					prestadoraSelect = nome.toLowerCase();
					if(nome.equals(ITEM_TODOS)){
						if(isTotosSelecionado){
							isTotosSelecionado = false;
							listPrestadorasSelecionado.clear();
							carregarErbsMarkers();
						}else{
							isTotosSelecionado = true;
							listPrestadorasSelecionado.clear();
							mQuickAction.selectOnyTodos();
							boolean isCached = true;
							for(String szNome : listPrestadoras){
								if(!szNome.equals(ITEM_TODOS)){
									listPrestadorasSelecionado.add(szNome.toLowerCase());
									Boolean isTem = userController.getMapErbsControle().get(szNome.toLowerCase());
									// A missing key counts as not fetched, so one unknown operator
									// is enough to start a fetch.
									if(isTem==null || !isTem){
										isCached = false;
									}
								}
							}
							if(isCached){
								carregarErbsMarkers();
							}else{
								// ConsultaErbsAll requests only the operators whose flag is
								// missing or false.
								new ConsultaErbsAll().execute(0);
							}
						}
					}else{
						if(isTotosSelecionado){
							isTotosSelecionado = false;
							listPrestadorasSelecionado.clear();
							mQuickAction.deselectOnyTodos();
						}
						if(listPrestadorasSelecionado.contains(nome.toLowerCase())){
							listPrestadorasSelecionado.remove(nome.toLowerCase());
							carregarErbsMarkers();
						}else{
							listPrestadorasSelecionado.add(nome.toLowerCase());
							Boolean isTem = userController.getMapErbsControle().get(nome.toLowerCase());
							// A null flag is treated as not fetched.
							if(isTem==null ? false : isTem){
								carregarErbsMarkers();
							}else{
								new ConsultaErbs().execute(0);
							}
						}
					}
				}
			});

			// The idle help timer is enabled only when the shown city is the device's own city; in
			// both cases the first redraw may centre the camera on the stations.
			if(userController.getCidadeLocal()!=null && userController.getCidadeLocal().getIdCidade()==userController.getCidade().getIdCidade()){
				isMoveMapToErb = true;
				timerTelaBool = true;
			}else{
				isMoveMapToErb = true;
				timerTelaBool = false;
			}

		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".carregarDados: "+erro);
		}
	}

	/**
	 * Online, draws from cache when the preselected operator was already fetched and fetches it
	 * otherwise; offline, always draws from the cache. Then starts the idle timer when
	 * timerTelaBool allows.
	 */
	private void carregarListaRankings() {
		try{
			if(UserConnectivityManager.getInstance(getApplicationContext()).isConnected()){
				Boolean isTem = userController.getMapErbsControle().get(prestadoraSelect.toLowerCase());
				if(isTem==null ? false : isTem){
					carregarErbsMarkers();
				}else{
					new ConsultaErbs().execute(0);
				}
			}else{
				carregarErbsMarkers();
			}	
			// The first tick fires after TIME_TEMP and run reposts itself from there.
			if(timerTelaBool){
				timerTela = new Handler();
				timerTela.postDelayed(this, TIME_TEMP);
			}
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".carregarListaRankings: "+erro);
		}
	}

	@Override
	protected void onResume() {		
		boolean isHelpShow = false;
		String szShowScreen = new LocalPreferences(this).getPreferenceValue("SHOW_SCREEN_TELA_3");
		if(szShowScreen==null || szShowScreen.equals("")){
			isHelpShow = false; 
		}else{
			isHelpShow = true;
		}
		if(!isHelpShow){
			timerInatividadeCount = 1;
			timerInatividadeBool = true;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// With the flag cleared, the next run does nothing and does not repost, so ticking stops
		// while paused.
		timerInatividadeBool = false;
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch on the screen restarts the idle count before the event is dispatched normally.
		timerInatividadeCount = 0;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void run() {
		try{
			if(timerInatividadeBool){
				if(timerInatividadeCount>=15){
					timerInatividadeBool = false;
					showTelaHelp3();
				}else{
					timerInatividadeCount++;
					timerTela.postDelayed(this, TIME_TEMP);
				}
			}	
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".run: "+erro);
		}
	}

	private void showTelaHelp3(){
		try{
			// Saving the preference first means onResume will not arm the timer again, so the
			// overlay is shown once.
			new LocalPreferences(this).setPreferenceValue("SHOW_SCREEN_TELA_3", "true");
			final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.setContentView(R.layout.help_3);
			LinearLayout llTelaHelp3 = (LinearLayout)dialog.findViewById(R.id.help3_over_layout);
			// Tapping anywhere on the overlay layout closes the dialog.
			llTelaHelp3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".showTelaHelp3: "+erro);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case PROGRESS_BAR:
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.searching));
			dialog.setIndeterminate(false);
			dialog.setCancelable(true);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		// Clearing timerTelaBool on back keeps later calls from starting the idle timer.
		timerTelaBool = false;
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.FIRST, MENU_PADRAO, 0, "Padrão");
		menu.add(Menu.NONE, MENU_HIBRIDO, 0, "Híbrido");
		menu.add(Menu.NONE, MENU_SATELITE, 0, "Satélite");
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Each option does nothing while map is null, and the event is always reported as handled.
		switch (item.getItemId()) {
		case MENU_PADRAO:           
			if(map!=null)
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case MENU_HIBRIDO:
			if(map!=null)
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		case MENU_SATELITE:           
			if(map!=null)
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;
		}
		return true;
	}


	/**
	 * Toggles the 2G filter, highlights the label to match and redraws; filters combine, so with
	 * 2G and 4G both on a station must support both to stay.
	 */
	public void onClick2G(){
		isPressButton2g = !isPressButton2g;
		lblButton2g.setBackgroundResource(isPressButton2g ? R.drawable.round_border_azul_select : R.drawable.round_border_azul);
		carregarErbsMarkers();
	}

	public void onClick3G(){
		isPressButton3g = !isPressButton3g;
		lblButton3g.setBackgroundResource(isPressButton3g ? R.drawable.round_border_azul_select : R.drawable.round_border_azul); 		
		carregarErbsMarkers();
	}

	public void onClick4G(){
		isPressButton4g = !isPressButton4g;
		lblButton4g.setBackgroundResource(isPressButton4g ? R.drawable.round_border_azul_select : R.drawable.round_border_azul);
		carregarErbsMarkers();
	}

	/**
	 * Opens the operator filter anchored on the tapped filter icon.
	 */
	public void onClickFiltro(View view){
		mQuickAction.show(view);
		mQuickAction.setAnimStyle(3);
	}

	/**
	 * The info icon opens the options menu with the map types.
	 */
	public void onClickMenu(View view){
		openOptionsMenu();
	}

	/**
	 * Gets the GoogleMap from the fragment and, when it exists, installs the info window adapter,
	 * a marker click handler and the my-location button handler; when getMap returns null no
	 * listeners are set.
	 */
	private void carregarMap() {
		try{
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.tela_prestadores_mapa_tela_mapa)).getMap();
			if(map != null) {
				map.setInfoWindowAdapter(new CustomInfoWindowAdapter());
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {					
					@Override
					public boolean onMarkerClick(Marker marker) {					
						// Returning true from onMarkerClick consumes the click, so the map skips
						// its default camera move and window; the window is opened here instead.
						if(lastOpenned != null)
						{
							lastOpenned.hideInfoWindow();
							// A second tap on the open marker closes its window and forgets it.
							if(lastOpenned.equals(marker)){
								lastOpenned = null;
								return true;
							}
						}				
						marker.showInfoWindow();
						lastOpenned = marker;

						return true;
					}
				});	
				map.setMyLocationEnabled(true);
				map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {					
					@Override
					public boolean onMyLocationButtonClick() {
						Log.d("Map", "onMyLocationButtonClick");
						// The argument 1 gives DeterminarLocalAtulizarTela a single geocode
						// attempt; returning false lets the map also centre on the user as usual.
						new DeterminarLocalAtulizarTela().execute(1);
						return false;
					}
				});	
			}
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".carregarMap2: "+erro);
		}
	}

	/**
	 * Redraws everything from the cached station list: filters it by the selected operators and
	 * pressed technologies and adds one marker per station, recording its technologies by marker
	 * id. The camera goes to the user's fix when the device was located, otherwise to the
	 * stations' mean once. An empty selection leaves the map empty silently; an empty filtered
	 * result shows a toast.
	 */
	private void carregarErbsMarkers()
	{
		try{
			if(map != null) {	
				// Clearing removes markers of deselected operators, and a new mapInfoMarker drops
				// ids of removed markers.
				map.clear();	
				mapInfoMarker = new HashMap<String, InfoMarker>();	
				int idCidade = userController.getCidade().getIdCidade();
				if(!listPrestadorasSelecionado.isEmpty())
				{
					List<Erb> listErb = getListErbs(idCidade, isPressButton2g, isPressButton3g, isPressButton4g, listPrestadorasSelecionado);
					if(!listErb.isEmpty())
					{						
						for(Erb erb: listErb)
						{	
							LatLng ll = new LatLng(erb.getLatitudeStel(), erb.getLongitudeStel());
							BitmapDescriptor icon = getIcon(erb.getNomeFantasia()); 
							final Marker marker = map.addMarker(new MarkerOptions()
							.position(ll)
							.icon(icon));
							mapInfoMarker.put(
									marker.getId(),
									new InfoMarker(
											erb.isTecnologia2g(),
											erb.isTecnologia3g(), 
											erb.isTecnologia4g()
											));
						}						
						// Centring on the user also clears timerTelaBool so later calls do not
						// start the idle timer.
						if(location!=null && AnatelApp.DEVICE_LOCATED){
							timerTelaBool = false;
							LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
							map.moveCamera(CameraUpdateFactory.newLatLng(ll));
							// Jumps to the point, then animates the zoom over 2000 ms.
							map.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_USUARIO), 2000, null);
						}else{							
							if(isMoveMapToErb){
								isMoveMapToErb = false;
								// Means of the non-zero coordinates, computed by latMedio and
								// lngMedio.
								LatLng ll = new LatLng(latMedio(listErb), lngMedio(listErb));
								map.moveCamera(CameraUpdateFactory.newLatLng(ll));
								map.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_ERBS), 2000, null);
							}
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), R.string.no_data_for_selected_municipality, Toast.LENGTH_SHORT).show();
					}				
				}					
			}
		}catch(final Exception erro){
			Log.e("Anatel", getTitle() + ".carregarMarkers: "+erro);
		}
	}

	/**
	 * Compares the lower-cased name with seven fixed operator names; any other name, or an
	 * exception, falls through to the marker_erro icon, which is built on each call.
	 */
	private BitmapDescriptor getIcon(String nomeFantasia) {
		try{
			if(nomeFantasia.toLowerCase().equals("claro"))
				return markerClaro;
			else if(nomeFantasia.toLowerCase().equals("oi"))
				return markerOi;	
			else if(nomeFantasia.toLowerCase().equals("tim"))
				return markerTim;	
			else if(nomeFantasia.toLowerCase().equals("vivo"))
				return markerVivo;	
			else if(nomeFantasia.toLowerCase().equals("nextel"))
				return markerNextel;	
			else if(nomeFantasia.toLowerCase().equals("sercomtel"))
				return markerSercomtel;	
			else if(nomeFantasia.toLowerCase().equals("algar"))
				return markerAlgar;	
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".getIcon: "+erro);
		}
		return BitmapDescriptorFactory.fromResource(R.drawable.marker_erro);
	} 

	/**
	 * Returns null when "erbs" is absent or JSON null; ConsultaErbs counts that as a successful
	 * reply with no stations.
	 */
	private JSONArray getErbs(JSONObject jsonObject) {
		try {
			if(jsonObject.isNull("erbs"))
				return null;
			return jsonObject.getJSONArray("erbs");
		} catch (Exception e) {
			Log.e("Anatel", getTitle() + ".getErbs: "+e);
		}
		return null;
	}

	/**
	 * Keeps a cached station only if its operator is selected and it supports every technology
	 * whose button is on; with no buttons on, all technologies pass. Example: with only 3G on, a
	 * station with 2G and 4G is skipped.
	 */
	private List<Erb> getListErbs(int idCidade, boolean is2g, boolean is3g, boolean is4g, List<String> listPrestadora){
		List<Erb> listErbs = new ArrayList<Erb>();
		try{			
			for(Erb erb :  userController.getListErbs()){
				if(listPrestadora.isEmpty())
				{
					continue;
				}else if(is2g && !erb.isTecnologia2g()){
					continue;
				}else if(is3g && !erb.isTecnologia3g()){
					continue;
				}else if(is4g && !erb.isTecnologia4g()){
					continue;
				}else{
					if(listPrestadora.contains(erb.getNomeFantasia().toLowerCase())){
						listErbs.add(erb);					
					}
				}
			}
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".getListErbs: "+erro);
		}
		return listErbs;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Mean latitude of the stations, used as camera centre when the device position is not used.
	 */
	private double latMedio(List<Erb> list) {
		double d = 0;
		int n = 0;
		try{
			for(Erb erb : list){
				if(erb.getLatitudeStel()!=null && erb.getLatitudeStel()!=0){
					d += erb.getLatitudeStel();
					n++;
				}
			}	
			// Example: ERB latitudes -23.0 and -23.2 give -23.1. ERBs without a latitude are left
			// out of the mean; with none, 0 is returned.
			return d / Math.max(n, 1);
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".latMedio: "+erro);
		}
		// Reached only when the loop throws; the first station's latitude is used instead.
		return list.get(0).getLatitudeStel();
	}

	/**
	 * Same rule as latMedio for longitude, e.g. -46.6 and -46.8 give -46.7.
	 */
	private double lngMedio(List<Erb> list) {
		double d = 0;
		int n = 0;
		try{
			for(Erb erb : list){
				if(erb.getLongitudeStel()!=null && erb.getLongitudeStel()!=0){
					d += erb.getLongitudeStel();
					n++;
				}
			}	
			return d / Math.max(n, 1);
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".lngMedio: "+erro);
		}
		return list.get(0).getLongitudeStel();
	}

	/**
	 * Saves each parsed ranking of the "rankings" array and returns true even for an empty array;
	 * returns false when "rankings" is not an array, so the caller can try the single-object form.
	 */
	private boolean jsonArrayToRankings(JSONObject json) {
		try{
			JSONArray jsonArray = json.getJSONArray("rankings");
			for(int i=0; i<jsonArray.length(); i++){
				Ranking ranking = UtilJson.jsonObjectToRanking(jsonArray.getJSONObject(i));
				if(ranking!=null)
					userDataBase.salvarRanking(ranking);
			}	
			return true;
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".jsonArrayToRankings: "+erro);
		}
		return false;
	}

	/**
	 * Handles a reply whose "rankings" is one object; true only when it parsed and was saved.
	 */
	private boolean jsonObjectToRanking(JSONObject json) {
		try{
			Ranking ranking = UtilJson.jsonObjectToRanking(json.getJSONObject("rankings"));
			if(ranking!=null){
				userDataBase.salvarRanking(ranking);	
				return true;
			}
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".jsonObjectToRanking: "+erro);
		}
		return false;
	}

	/**
	 * Geocodes the current position to a city in the background; on success makes it the selected
	 * and local city in UserController and resets the fetched flags and station list. The integer
	 * argument is the number of attempts.
	 */
	private class DeterminarLocalAtulizarTela extends AsyncTask<Integer, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up until onPostExecute, after the ranking refresh has been
			// started.
			showDialog(PROGRESS_BAR);
		}

		@Override
		protected Boolean doInBackground(Integer... arg) { 
			try{
				for(int i=0; i<arg[0]; i++){
					// Uses the last fix from onLocationChanged, falling back to the network
					// provider's last known fix; with neither, the attempt is skipped.
					Location location = TelaPrestadorasMapa.this.location;
					if((location==null)){
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
					if(location!=null){
						LocalPreferences localPreferences = new LocalPreferences(getApplicationContext());
						String token = localPreferences.getPreferenceValue("TOKEN");
						// A token is generated when none is stored, then reread for the request.
						if(token==null || token.isEmpty()){
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences.getPreferenceValue("TOKEN");
						}
						JSONObject jsonTag = new JSONObject();
						jsonTag.put("latitude", location.getLatitude());
						jsonTag.put("longitude", location.getLongitude());
						jsonTag.put("token", token);					
						JSONObject jsonObjectTag = new JSONObject();
						jsonObjectTag.put(JSONParams.geocodeRequest, jsonTag);				
						String json = UserHttp.getInstance(getApplicationContext()).geocode(jsonObjectTag.toString());
						// A null or "Erro"-prefixed reply moves on to the next attempt.
						if((json==null) || json.startsWith("Erro"))
							continue;
						JSONObject jsonObject = new JSONObject(json);
						JSONObject jsonObjectConsulta = (JSONObject)jsonObject.get(JSONParams.geocodeResponse);
						// The "erro" field holds a code and a message separated by '|'; only the
						// leading number drives the switch.
						String erroArray[] = jsonObjectConsulta.getString("erro").split("\\|");
						int erro = Integer.parseInt(erroArray[0]);
						// Code 0 with a city known locally succeeds; code 6 regenerates the token
						// and tries again if attempts remain; other codes just fall through.
						switch(erro){
						case 0: 
							int idCidadeLocal = jsonObjectConsulta.getInt("codMunicipioIbge");
							Cidade cidade = UserDataBase.getInstance().getCidadeById(idCidadeLocal);
							if(cidade!=null){
								UF uf = UserDataBase.getInstance().getUfById(cidade.getIdUF());
								userController.setUf(uf);
								userController.setCidade(cidade);
								userController.atualizarCidadeSelecionado();
								userController.setCidadeLocal(cidade);
								// Nulling the flags and list makes carregarDados build fresh ones,
								// so stations of the previous city are not shown.
								userController.setMapErbsControle(null);
								userController.setListErbs(null);
								Log.d("Map", "return true");
								return true;
							}
							break;
						case 6:
							if(!ManagerToken.gerarToken(getApplicationContext()))
								return false;
							break;
						}
					}
				}
			}catch (Exception erro) {
				Log.e("Anatel", "DeterminarLocalAtulizarTela.doInBackground: "+erro);
			}			
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			try{			
				// Success starts ConsultaRanking; the dialog is dismissed either way.
				if(result){
					new ConsultaRanking().execute(true);
				}
				dismissDialog(PROGRESS_BAR);
			}catch(Exception erro){
				Log.e("Anatel", "DeterminarLocalAtulizarTela.onPostExecute: "+erro);
			}
		}

	}

	/**
	 * Fetches the current city's rankings with up to two attempts, so a token rejection (code 6)
	 * gets one retry with a new token. Success continues in carregarMinhaPosicaoRankings, failure
	 * dismisses the progress dialog.
	 */
	private class ConsultaRanking extends AsyncTask<Boolean, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Boolean... b) {
			try{
				if(UserConnectivityManager.getInstance(getApplicationContext()).isConnected()){
					for(int i=0; i<2; i++){
						LocalPreferences localPreferences = new LocalPreferences(getApplicationContext());
						String token = localPreferences.getPreferenceValue("TOKEN");
						if(token==null || token.isEmpty()){
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences.getPreferenceValue("TOKEN");
						}
						JSONObject jsonTag = new JSONObject();
						jsonTag.put("uf", userController.getUf().getSigla());
						jsonTag.put("municipio", userController.getCidade().getIdCidade());
						jsonTag.put("token", token);		
						JSONObject jsonObjectTag = new JSONObject();
						// Request and response keys are formatted with JSONParams.V2.
						jsonObjectTag.put(String.format(JSONParams.consultaRankingRequest, JSONParams.V2), jsonTag);
						String json = UserHttp.getInstance(getApplicationContext()).consultaRankingPorMunicipio(jsonObjectTag.toString());
						// A network failure ends the attempts and the task returns false.
						if((json==null) || json.startsWith("Erro"))
							break;
						JSONObject jsonObject = new JSONObject(json);
						JSONObject jsonObjectConsulta = (JSONObject)jsonObject.get(String.format(JSONParams.consultaRankingResponse, JSONParams.V2));
						String erroArray[] = jsonObjectConsulta.getString("erro").split("\\|");
						int erro = Integer.parseInt(erroArray[0]);
						switch(erro){
						case 0: 
							// Stored rankings are deleted and DATA_DADOS is stamped only for a reply
							// with code 0.
							userDataBase.deletarRankingByMunicipio(userController.getCidade().getIdCidade());
							new LocalPreferences(getApplicationContext()).setPreferenceValue("DATA_DADOS", Constants.getInstanceDateformat("dd/MM/yyyy HH:mm").format(new Date()));
							// The array form is tried first and the single-object form second.
							if(jsonArrayToRankings(jsonObjectConsulta))
								return true;
							else if(jsonObjectToRanking(jsonObjectConsulta))
								return true;
							return false;
						case 6:
							if(!ManagerToken.gerarToken(getApplicationContext()))
								return false;
							break;
						// Any other code fails at once without a retry.
						default:
							return false;
						}
					}
				}
			}catch(Exception erro){
				Log.e("Anatel", "ConsultaRanking.doInBackground: "+erro);
			}				
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try{
				if(result){
					carregarMinhaPosicaoRankings();
				}else{
					dismissDialog(PROGRESS_BAR);
				}
			}catch(Exception erro){
				Log.e("Anatel", "ConsultaRanking.onPostExecute: "+erro);
			}
		}

	}

	/**
	 * Rebuilds the filter for the new city through carregarDados, then fetches stations when
	 * prestadoraSelect names an operator of that city and only redraws otherwise; finally
	 * broadcasts to MenuGeneral so it refreshes its operator list.
	 */
	private void carregarMinhaPosicaoRankings() {
		try{
			carregarDados();
			boolean isCodeTem = false;
			for(String str : listPrestadoras){
				if(str.toLowerCase().equals(prestadoraSelect.toLowerCase())){
					isCodeTem  = true;
				}
			}
			if(isCodeTem){
				new ConsultaErbs().execute(0);
			}else{
				carregarErbsMarkers();
			}
			Intent i = new Intent(MenuGeneral.RECEIVER_MENU_GERAL);
			i.putExtra(Constants.OPC, MenuGeneral.RECEIVER_ATUALIZAR_PRESTADORES);
			sendBroadcast(i);
		}catch(Exception erro){
			Log.e("Anatel", getTitle() + ".carregarMinhaPosicaoRankings: "+erro);
		}
	}

	/**
	 * Fetches the stations of the operator in prestadoraSelect for the current city and appends
	 * them to the cached list; up to two attempts allow one retry after code 6. msgErro holds the
	 * text shown in the failure toast.
	 */
	private class ConsultaErbs extends AsyncTask<Integer, Integer, Boolean>{

		private String msgErro = Constants.errorMessageNetworkUnavailable;

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_BAR);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... arg) {
			try{
				String nomeFantasia = prestadoraSelect.toLowerCase();
				// The operator code sent as "operadora" is looked up locally by lower-cased name.
				String codigoPrestadora = userDataBase.getPrestadorByNomeFantasia(nomeFantasia);
				if(UserConnectivityManager.getInstance(getApplicationContext()).isConnected()){ 
					for(int i=0; i<2; i++){
						JSONObject jsonTag = new JSONObject();
						LocalPreferences localPreferences = new LocalPreferences(getApplicationContext());
						String token = localPreferences.getPreferenceValue("TOKEN");
						if(token==null || token.isEmpty()){
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences.getPreferenceValue("TOKEN");
						}
						jsonTag.put("municipio", userController.getCidade().getIdCidade());
						jsonTag.put("uf", userController.getUf().getSigla());
						jsonTag.put("operadora", codigoPrestadora);
						jsonTag.put("token", token);										
						JSONObject jsonObjectTag = new JSONObject();
						jsonObjectTag.put(JSONParams.consultaErbsRequest, jsonTag);			
						String json = UserHttp.getInstance(getApplicationContext()).consultaErbsPorMunicipio(jsonObjectTag.toString());
						// A network failure ends the loop with the network message.
						if((json==null) || json.startsWith("Erro")){
							msgErro = Constants.errorMessageNetworkUnavailable;
							break;
						}
						JSONObject jsonObject = new JSONObject(json);	
						JSONObject jsonObjectConsulta = (JSONObject)jsonObject.get(JSONParams.consultaErbsResponse);	
						String erroArray[] = jsonObjectConsulta.getString("erro").split("\\|");
						int erro = Integer.parseInt(erroArray[0]);
						switch(erro){
						case 0: 							
							// Only a successful reply flags the operator as fetched, so after an
							// error it is requested again.
							userController.getMapErbsControle().put(nomeFantasia.toLowerCase(), true);
							JSONArray jsonErbsArray = getErbs(jsonObjectConsulta);
							if(jsonErbsArray==null)
								return true;
							// Each parsed station is appended; entries UtilJson cannot turn into
							// an Erb are skipped.
							for(int x=0; x<jsonErbsArray.length(); x++){
								Erb erb = UtilJson.jsonObjectToErb(jsonErbsArray.getJSONObject(x));
								if(erb!=null)
									userController.getListErbs().add(erb);
							}
							return true;
						case 6:
							if(!ManagerToken.gerarToken(getApplicationContext()))
								return false;
							break;
						// The server's text after '|' becomes the toast message.
						default: msgErro = erroArray[1];
						return false;
						}
					}
				}else{
					msgErro = Constants.errorMessageNetworkUnavailable;
					return false;
				}
			}catch (Exception erro) {
				Log.e("Anatel", "ConsultaErbs.doInBackground1: "+erro);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try{			
				// Dismissing sits in its own try so a failure there still lets the redraw or toast
				// run.
				dismissDialog(PROGRESS_BAR);
			}catch(Exception erro){
				Log.e("Anatel", "ConsultaErbs.dismissDialog: "+erro);
			}
			try{
				if(result){					
					carregarErbsMarkers();	
				}else{
					Toast.makeText(getApplicationContext(), msgErro, Toast.LENGTH_LONG).show();
				}
			}catch(Exception erro){
				Log.e("Anatel", "ConsultaErbs.onPostExecute: "+erro);
			}
		}

	}

	/**
	 * For each operator not yet fetched, makes up to two requests, retrying after a network
	 * failure, code 6 or another error code, and stopping early on code 0. The result reflects
	 * only the last operator requested; offline, nothing is requested and the result is false.
	 */
	private class ConsultaErbsAll extends AsyncTask<Integer, Integer, Boolean>{

		private String msgErro = Constants.errorMessageNetworkUnavailable;

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_BAR);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... arg) {
			boolean isSucesso = false;
			try{
				// resultado da ultima consulta feita
				boolean isUltimoSucesso = false;
				for(String szNome : listPrestadoras){
					if(!szNome.equals(ITEM_TODOS)){
						Boolean isTem = userController.getMapErbsControle().get(szNome.toLowerCase());
						if(isTem==null || !isTem){
							listPrestadorasSelecionado.add(szNome.toLowerCase());
							String nomeFantasia = szNome.toLowerCase();
							String codigoPrestadora = userDataBase.getPrestadorByNomeFantasia(nomeFantasia);
							if(UserConnectivityManager.getInstance(getApplicationContext()).isConnected()){ 
								for(int i=0; i<2; i++){
									JSONObject jsonTag = new JSONObject();
									LocalPreferences localPreferences = new LocalPreferences(getApplicationContext());
									String token = localPreferences.getPreferenceValue("TOKEN");
									if(token==null || token.isEmpty()){
										ManagerToken.gerarToken(getApplicationContext());
										token = localPreferences.getPreferenceValue("TOKEN");
									}
									jsonTag.put("municipio", userController.getCidade().getIdCidade());
									jsonTag.put("uf", userController.getUf().getSigla());
									jsonTag.put("operadora", codigoPrestadora);
									jsonTag.put("token", token);										
									JSONObject jsonObjectTag = new JSONObject();
									jsonObjectTag.put(JSONParams.consultaErbsRequest, jsonTag);			
									String json = UserHttp.getInstance(getApplicationContext()).consultaErbsPorMunicipio(jsonObjectTag.toString());
									if((json==null) || json.startsWith("Erro")){
										msgErro = Constants.errorMessageNetworkUnavailable;
										isUltimoSucesso = false;
										// Unlike ConsultaErbs, a network failure uses the
										// remaining attempt instead of ending the loop.
										continue;
									}
									JSONObject jsonObject = new JSONObject(json);	
									JSONObject jsonObjectConsulta = (JSONObject)jsonObject.get(JSONParams.consultaErbsResponse);	
									String erroArray[] = jsonObjectConsulta.getString("erro").split("\\|");
									int erro = Integer.parseInt(erroArray[0]);
									// After code 6 the loop goes on to the second attempt with the
									// newly stored token.
									if(erro==6){
										if(!ManagerToken.gerarToken(getApplicationContext()))
											isUltimoSucesso = false;
									}else if(erro==0){
										userController.getMapErbsControle().put(nomeFantasia.toLowerCase(), true);
										JSONArray jsonErbsArray = getErbs(jsonObjectConsulta);
										if(jsonErbsArray!=null){
											for(int x=0; x<jsonErbsArray.length(); x++){
												Erb erb = UtilJson.jsonObjectToErb(jsonErbsArray.getJSONObject(x));
												if(erb!=null)
													userController.getListErbs().add(erb);
											}
										}
										isUltimoSucesso = true;
										// Success leaves the attempt loop and moves on to the next
										// operator.
										break;
									}else{
										msgErro = erroArray[1];
										isUltimoSucesso = false;
									}
								}
							}
						}						
					}
				}
				// Example: if the first operator fails and the second succeeds, the result is true
				// and markers are drawn; if the last one fails, a toast appears even though
				// earlier ones were cached.
				isSucesso = isUltimoSucesso;
			}catch (Exception erro) {
				Log.e("Anatel", "ConsultaErbsAll.doInBackground1: "+erro);
			}
			return isSucesso;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try{			
				dismissDialog(PROGRESS_BAR);
			}catch(Exception erro){
				Log.e("Anatel", "ConsultaErbsAll.dismissDialog: "+erro);
			}
			try{
				if(result){					
					carregarErbsMarkers();	
				}else{
					Toast.makeText(getApplicationContext(), msgErro, Toast.LENGTH_LONG).show();
				}
			}catch(Exception erro){
				Log.e("Anatel", "ConsultaErbsAll.onPostExecute: "+erro);
			}
		}

	}

	/**
	 * Reuses one inflated view for every marker and shows its 2G/3G/4G icons from mapInfoMarker;
	 * for a marker without an entry the view keeps the icons of the last marker shown.
	 */
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private View view;

		public CustomInfoWindowAdapter() {     
			view = getLayoutInflater().inflate(R.layout.info_windows, null);
		}

		public View getInfoContents(Marker marker) {
			if (marker.getId() != null && mapInfoMarker != null && mapInfoMarker.size() > 0) {
				if (mapInfoMarker.get(marker.getId()) != null) {
					final ImageView img2g = (ImageView)view.findViewById(R.id.info_windows_img_icon2g);
					final ImageView img3g = (ImageView)view.findViewById(R.id.info_windows_img_icon3g);
					final ImageView img4g = (ImageView)view.findViewById(R.id.info_windows_img_icon4g);
					final InfoMarker infoMarker = mapInfoMarker.get(marker.getId());
					img2g.setVisibility(infoMarker.is2g ? View.VISIBLE : View.GONE);
					img3g.setVisibility(infoMarker.is3g ? View.VISIBLE : View.GONE);
					img4g.setVisibility(infoMarker.is4g ? View.VISIBLE : View.GONE);
				}
			}
			return view;
		}

		/**
		 * Returning null makes the map use its default window frame, filled with the view from
		 * getInfoContents.
		 */
		public View getInfoWindow(Marker markers) {
			return null;
		}

	}



}
