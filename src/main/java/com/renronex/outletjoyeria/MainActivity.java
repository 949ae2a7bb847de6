/*
 * Shows a circular pager of jewellery and watch offers loaded from a server and lets the user
 * refilter the search, share e-mail addresses and open product images or the product page. On a
 * fresh start, onCreate reads filter values from the intent and calls getInfoGeneral. That
 * method's worker thread returns the list of offer codes, and a second request fetches details for
 * the first three and last three offers before the pager is built. Each page's view reaches
 * setDatos with an offer index; it either fetches a batch of missing details and calls itself
 * again, or fills the view. The Filtros dialog callback replaces the filter fields and reruns
 * getInfoGeneral. The offer list, filters and lookup lists go into the saved state so onCreate can
 * rebuild the pager without the network.
 */
package com.renronex.outletjoyeria;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.renronex.arrayadapters.ListaEmailsAdapter;
import com.renronex.components.CustomEditText;
import com.renronex.fragments.EmailChooser;
import com.renronex.fragments.Filtros;
import com.renronex.fragments.FragmentFicha;
import com.renronex.helpers.BitmapManager;
import com.renronex.helpers.funciones;
import com.renronex.inherited.EngineWebView;
import com.renronex.model.Categoria;
import com.renronex.model.InfoGeneralOfertas;
import com.renronex.model.InfoOferta;
import com.renronex.model.InfoOfertaUnitaria;
import com.renronex.model.ListaInfoOfertaUnitaria;
import com.renronex.model.ListaOfertasDefinitivas;
import com.renronex.model.Marca;
import com.renronex.model.OfertaDefinitiva;
import com.renronex.outletjoyeria2.R;
import com.renronex.runnables.RnGrupoOfertas;
import com.renronex.runnables.RnInfoGeneralOfertas;
import com.renronex.runnables.ThreadAltaEmail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends SherlockFragmentActivity implements FragmentFicha.setOferta,EmailChooser.setDatosEmails,
EmailChooser.ClickBotonEmailChooser,Filtros.ClickBotonFiltros,Filtros.InicializarDatos{
	
	/**
	 * Dialog shown while a load is in progress; it is replaced on each new load and dismissed by
	 * the handler that receives the data.
	 */
	private ProgressDialog mProgressDialog=null;
	
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	/**
	 * currentPosition holds an offer index from 0 to size-1, not a page index. lastPagina is the
	 * offer index last written to the counter, and that value is what onSaveInstanceState stores
	 * under currentPosition.
	 */
	private int currentPosition,lastPagina;
	private TextView tvPag;
	
	/**
	 * One entry per code the server returned, in server order; an entry's info stays null until
	 * its details arrive in a batch request.
	 */
	private ArrayList<OfertaDefinitiva> listaOfertas;
	InfoGeneralOfertas infoGeneral;
	InfoOferta oferta;
	Context context;
	/**
	 * Search filters sent to RnInfoGeneralOfertas, kept as strings; on a fresh start "-1" stands
	 * for a filter the intent did not supply.
	 */
	private String categoria,marca,id,nombre,tipo;
	/**
	 * Positions in the brand and category lists picked in the Filtros dialog, or -1 for none;
	 * onInicializarDatos adds 1 to turn them into spinner rows.
	 */
	private int posMarcaSel,posCategoriaSel;
	/**
	 * Pixel bound used for both width and height of image requests, picked from screen density in
	 * onCreate and kept in the saved state.
	 */
	private int iAncho;
	int contador;
	
	private ArrayList<Categoria> listaCategorias;
	private ArrayList<Categoria> listaCategoriasJoyeria;
	private ArrayList<Categoria> listaCategoriasRelojeria;
	private ArrayList<Marca> listaMarcas;
	private ArrayList<Marca> listaMarcasJoyeria;
	private ArrayList<Marca> listaMarcasRelojeria;
	
	/**
	 * 1 selects the watch (relojería) lists and 2 the jewellery (joyería) lists in the spinner and
	 * filter methods; 1 is also the default when the intent has no tipo.
	 */
	private int tipoSeleccionado;
	
	private Boolean creando;
	
	/**
	 * Like-button page loaded into the second WebView of each page; LikeWebviewClient loads it
	 * again after the plugin's popup closes.
	 */
	private String urlLike = "http://www.facebook.com/plugins/like.php?"
			+ "layout=button_count&"
			+ "show_faces=false&"
			+ "send=false&"
			+ "width=80&"
			+ "height=50&"
			+ "action=like&"
			+ "colorscheme=light&"
			+ "href=http://www.facebook.com/tiendaejemplo";
	
	/**
	 * Sets up the action bar, then either restores the pager from saved state or reads the search
	 * from the intent and starts loading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbarmain);
		
		tvPag= (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tvPaginado);
		
		ImageView imgLupa=(ImageView) getSupportActionBar().getCustomView().findViewById(R.id.imgBoton);
		// The magnifier opens the Filtros dialog under tag frFiltros, which Impl_ClickBotonFiltros
		// and onActivityResult later look up by that tag.
		imgLupa.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				FragmentManager fm=getSupportFragmentManager();
				Filtros dlfFiltros = new Filtros();
				dlfFiltros.setTipoSeleccionado(tipoSeleccionado);
				dlfFiltros.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
				dlfFiltros.show(fm, "frFiltros");
				
			}
		});

		ImageView imapp= (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.imapp);
		// The app icon in the action bar closes this activity.
		imapp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		contador=0;
		// A saved state that holds the offers has everything needed to redraw, so this path rebuilds
		// the pager from it without contacting the server or checking the connection. Saved while
		// the offers were still loading, it has none, and they load again as on a fresh start.
		if (savedInstanceState!=null && ((ListaOfertasDefinitivas) savedInstanceState.getParcelable("listaOfertas")).getListaOfertas()!=null){
			
			//Instanciamos elementos
			setContentView(R.layout.activity_main);
			creando=false;
			// Reusing the saved width keeps image URLs the same as before the restart without
			// measuring the display again.
			iAncho=savedInstanceState.getInt("ancho");
			ListaOfertasDefinitivas l=savedInstanceState.getParcelable("listaOfertas");
			listaOfertas=l.getListaOfertas();
			infoGeneral=savedInstanceState.getParcelable("infoGeneral");
			listaCategorias=savedInstanceState.getParcelableArrayList("listaCategorias");
			listaMarcas=savedInstanceState.getParcelableArrayList("listaMarcas");
			
			listaCategoriasJoyeria=savedInstanceState.getParcelableArrayList("listaCategoriasJoyeria");
			listaCategoriasRelojeria=savedInstanceState.getParcelableArrayList("listaCategoriasRelojeria");
			listaMarcasJoyeria=savedInstanceState.getParcelableArrayList("listaMarcasJoyeria");
			listaMarcasRelojeria=savedInstanceState.getParcelableArrayList("listaMarcasRelojeria");
			tipoSeleccionado=savedInstanceState.getInt("tipoSeleccionado");
			
			id=savedInstanceState.getString("id");
			nombre=savedInstanceState.getString("nombre");
			marca=savedInstanceState.getString("marca");
			categoria=savedInstanceState.getString("categoria");
			tipo=savedInstanceState.getString("tipo");
			
			posMarcaSel=savedInstanceState.getInt("posMarcaSel");
			posCategoriaSel=savedInstanceState.getInt("posCategoriaSel");
			
			// Read from the key onSaveInstanceState fills with lastPagina, so this is the offer
			// index last shown in the counter.
			currentPosition=savedInstanceState.getInt("currentPosition");
			
			//Creamos el adaptador y se lo asignamos al Viewpager
			context=this;
			// Rebuilt with the restored count, so pages and their modulo mapping match what was on
			// screen before.
			mPager = (ViewPager) findViewById(R.id.pager);
	        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
	        ((ScreenSlidePagerAdapter) mPagerAdapter).setTotalOfertas(listaOfertas.size());
	        mPager.setAdapter(mPagerAdapter);
	        
	        //Volvemos a la ultima pagina seleccionada
	        situarPagina(currentPosition);
	        
	        //Establecemos textoPaginado
	        setTextoPaginado(currentPosition);
	        
	        mPagerAdapter.notifyDataSetChanged();
	        // Keeps the "n / total" counter in step with every page change.
	        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageSelected(int arg0) {
					//Establecemos textoPaginado
			        setTextoPaginado(arg0);
				}
	        	
			});
		}
		else{
				posMarcaSel=-1;
				posCategoriaSel=-1;
				// The search comes from the launching intent's extras; each missing string below
				// becomes "-1".
				Bundle bundle = this.getIntent().getExtras();
				if (bundle.getString("categoria") != null){
						categoria=bundle.getString("categoria");
				}
				else{
						categoria="-1";
				}
				if (bundle.getString("tipo") != null){
					tipo=bundle.getString("tipo");
					// tipo must be a numeric string, since it is parsed here and also drives the
					// spinner lists.
					tipoSeleccionado=Integer.parseInt(tipo);
				}
				else{
						tipo="-1";
						tipoSeleccionado=1;
				}
				if (bundle.getString("nombre") != null){
						nombre=bundle.getString("nombre");
				}
				else{
						nombre="-1";
				}
				if (bundle.getString("marca") != null){
						marca=bundle.getString("marca");
				}
				else{
						marca="-1";
				}
				if (bundle.getString("id") != null){
					id=bundle.getString("id");
				}
				else{
					id="-1";
				}
				// Each lookup list is taken only when the extra exists, so a missing one leaves
				// its field null.
				ArrayList<Categoria> listaCategoriasIntent=bundle.getParcelableArrayList("listaCategorias");
				if (listaCategoriasIntent!=null){
					listaCategorias=bundle.getParcelableArrayList("listaCategorias");
				}
				ArrayList<Marca> listaMarcasIntent=bundle.getParcelableArrayList("listaMarcas");
				if ((listaMarcasIntent!=null)){
					listaMarcas=bundle.getParcelableArrayList("listaMarcas");
				}
				
				listaCategoriasIntent=bundle.getParcelableArrayList("listaCategoriasJoyeria");
				if (listaCategoriasIntent!=null){
					listaCategoriasJoyeria=bundle.getParcelableArrayList("listaCategoriasJoyeria");
				}
				listaMarcasIntent=bundle.getParcelableArrayList("listaMarcasJoyeria");
				if ((listaMarcasIntent!=null)){
					listaMarcasJoyeria=bundle.getParcelableArrayList("listaMarcasJoyeria");
				}
				
				listaCategoriasIntent=bundle.getParcelableArrayList("listaCategoriasRelojeria");
				if (listaCategoriasIntent!=null){
					listaCategoriasRelojeria=bundle.getParcelableArrayList("listaCategoriasRelojeria");
				}
				listaMarcasIntent=bundle.getParcelableArrayList("listaMarcasRelojeria");
				if ((listaMarcasIntent!=null)){
					listaMarcasRelojeria=bundle.getParcelableArrayList("listaMarcasRelojeria");
				}
				
				// The intent's values replace the -1 set just above.
				posMarcaSel=bundle.getInt("posMarcaSel");
				posCategoriaSel=bundle.getInt("posCategoriaSel");
				
				// Without a connection no layout is set and funciones.CerrarAppNoInternet handles
				// the exit.
				if (funciones.InternetConnection(this)){
						creando=true;
						setContentView(R.layout.activity_main);
						context=this;
						mProgressDialog = ProgressDialog.show(this, "Por favor espere...", 
							      "Cargando ofertas de Tienda Ejemplo...",true);
						// The widths are 350 at medium density times 0.75, 1.5 or 2 for low, high
						// and any other density; 262.5 rounds to 263.
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						int density=metrics.densityDpi;
						//Ancho de imagen segun la densidad de pantalla
						if (density==DisplayMetrics.DENSITY_HIGH){
								iAncho=525;
						}
						else{
								if (density==DisplayMetrics.DENSITY_MEDIUM){
									iAncho=350;
								}
								else{
									if (density==DisplayMetrics.DENSITY_LOW){
										iAncho=263;
									}
									else{
										iAncho=700;
									}
								}
						}
						// Loading continues asynchronously; the progress dialog stays up until the
						// first batch of details arrives.
						getInfoGeneral();
				}
				else{
						//Error internet no establecida conexion
						funciones.CerrarAppNoInternet(this);
				}
				
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	/**
	 * Sends the chosen addresses to the server on ThreadAltaEmail. The handler is created on the
	 * calling thread, here the main one, and records the registration locally when the reply
	 * contains "SI" anywhere.
	 */
	public void EnvioEmails(ArrayList<String> listaEmails){
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				
				String r=msg.getData().getString("resp");
				if (r.indexOf("SI")>-1){
					funciones.GrabarRegistroEmail(context);
				}
			}
		};
		
		// Addresses are placed between item tags as given; for two entries e1 and e2 the body is
		// the XML header, then cuentas containing item e1 and item e2.
		String sxml="<?xml version=\"1.0\"?>";
		sxml+="<cuentas>";
		for (int ii=0;ii<listaEmails.size();ii++){
			sxml+="<item>" + listaEmails.get(ii) + "</item>";
		}
		sxml+="</cuentas>";
		
		ThreadAltaEmail th=new ThreadAltaEmail(handler, sxml);
		th.start();
		
	}
	
	/**
	 * Starts the search with the current filter fields. Its handler, created on the main thread,
	 * turns the returned codes into listaOfertas and requests the first details; the nested
	 * handler then builds the pager.
	 */
	public void getInfoGeneral(){
		
		
		Handler h=new Handler(){
			@Override
			public void handleMessage(Message msg){
				
				infoGeneral=msg.getData().getParcelable("InfoGeneralOfertas");
				
				// A null result means the general data could not be fetched, and the app closes.
				if (infoGeneral==null){
					//No se pudieron obtener los datos de conexion
					funciones.CerrarAppNoInternet(context);
				}
				else{
				
						// With no codes the alert is shown; on Aceptar the activity closes only
						// when no earlier offers exist, so a refilter with no results leaves the
						// previous list on screen.
						if (infoGeneral.getCodigos().size()==0){
							//No hay resultados: se avisa y se cierra si no hay ofertas previas
							mProgressDialog.dismiss();
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
							alertDialogBuilder.setTitle("Sin resultados");
							alertDialogBuilder.setMessage("La b\u00fasqueda no obtuvo resultados")
				                .setCancelable(false)
				                .setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int id) {
										if (listaOfertas==null){
											MainActivity.this.finish();
										}
										else{
											if (listaOfertas.size()==0){
												MainActivity.this.finish();
											}
										}
									}
				                  });
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
						}
						else{
								// A search with results discards the old offers; the new adapter
								// created below is the one that sees the new count.
								if (listaOfertas!=null){
									listaOfertas.clear();
								}
								listaOfertas=null;
								//Se cargan los códigos en listaOfertas
								ArrayList<String> codigos=infoGeneral.getCodigos();
								listaOfertas=new ArrayList<OfertaDefinitiva>();
								// Each code must parse as an integer; an entry is created with no
								// info yet.
								for (String codigo : codigos) {
									OfertaDefinitiva of=new OfertaDefinitiva();
									of.setIdOferta(Integer.parseInt(codigo));
									of.setInfo(null);
									listaOfertas.add(of);
								}
								
								String reqCodigos="";
								if (listaOfertas.size()>0){
									// Passing the size makes size % size equal 0, so the counter
									// reads "1 / N" before the pager exists; for 8 offers, "1 /
									// 8".
									setTextoPaginado(listaOfertas.size());
									//Se piden las 3 primeras y las 3 ultimas, o todas si hay menos de 6
									if (listaOfertas.size()<6){
										for (int ii=0;ii<listaOfertas.size();ii++){
											// After the first three, from the last backwards, the order the reply handler assigns.
											reqCodigos+=listaOfertas.get(ii<3?ii:listaOfertas.size()+2-ii).getIdOferta()+",";
										}
									}
									else{
										// With 10 offers the request order is 0, 1, 2 and then 9,
										// 8, 7, which is the order the reply handler assigns back.
										for (int ii=0;ii<3;ii++){
											reqCodigos+=listaOfertas.get(ii).getIdOferta()+",";
										}
										int indice=listaOfertas.size()-1;
										for (int ii=0;ii<3;ii++){
											reqCodigos+=listaOfertas.get(indice).getIdOferta()+",";
											indice--;
										}
									}
									// Drops the trailing comma; the string is never empty here
									// because at least one code was added.
									reqCodigos=reqCodigos.substring(0,reqCodigos.length()-1);
									
									// Reply items are matched by position: items 0–2 go to the
									// first three offers and items 3–5 go to the last,
									// second-to-last and third-to-last. The handler therefore
									// depends on the reply keeping the request order.
									Handler h=new Handler(){
										@Override
										public void handleMessage(Message msg){
											//Recibimos los datos de los productos pedidos
											//y se los asignamos a sus ofertas
											int indice=listaOfertas.size()-1;
											ListaInfoOfertaUnitaria listaD=(ListaInfoOfertaUnitaria)msg.getData().get("listaOfertas");
											// A null result means the offers could not be fetched, and the app closes.
											if (listaD==null){
												funciones.CerrarAppNoInternet(context);
												return;
											}
											ArrayList<InfoOfertaUnitaria> listaC=listaD.getLista();
											OfertaDefinitiva of=listaOfertas.get(0);
											of.setInfo(listaC.get(0));
											if (listaOfertas.size()>1){
												OfertaDefinitiva of2=listaOfertas.get(1);
												of2.setInfo(listaC.get(1));
											}
											if (listaOfertas.size()>2){
												OfertaDefinitiva of3=listaOfertas.get(2);
												of3.setInfo(listaC.get(2));
											}
											if (listaOfertas.size()>3){
												OfertaDefinitiva of4=listaOfertas.get(indice);
												of4.setInfo(listaC.get(3));
											}
											if (listaOfertas.size()>4){
												indice-=1;
												OfertaDefinitiva of5=listaOfertas.get(indice);
												of5.setInfo(listaC.get(4));
											}
											if (listaOfertas.size()>5){
												indice-=1;
												OfertaDefinitiva of6=listaOfertas.get(indice);
												of6.setInfo(listaC.get(5));
											}
											
											//Por aquí creamos el adaptador del viewpager
											mPager = (ViewPager) findViewById(R.id.pager);
									        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
									        ((ScreenSlidePagerAdapter) mPagerAdapter).setTotalOfertas(listaOfertas.size());
									        mPager.setAdapter(mPagerAdapter);
									        //Posicionamos en el centro para hacer el circulo
									        mPager.setCurrentItem((((ScreenSlidePagerAdapter) mPagerAdapter).getTotalOfertas()*50/2));
									        
									        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

												@Override
												public void onPageScrollStateChanged(int arg0) {
													
												}

												@Override
												public void onPageScrolled(int arg0, float arg1, int arg2) {
													
												}

												@Override
												public void onPageSelected(int arg0) {
													//Establecemos textoPaginado
											        setTextoPaginado(arg0);
												}
									        	
									        });
									        
									        mProgressDialog.dismiss();
										}
									};
									// The details request runs on its own thread; only the handler
									// touches listaOfertas and the views.
									Thread th=new Thread(new RnGrupoOfertas(reqCodigos, h));
									th.start();
								}
						}
				}
			}
		};
		// The general request runs off the main thread with the current filter values.
		Thread th=new Thread(new RnInfoGeneralOfertas(h, categoria, marca, tipo, nombre,id));
		th.start();
		
	}
	
	/**
	 * Moves the pager to a page showing the given offer, chosen in the middle cycle so that
	 * swiping keeps room on both sides. The result is one cycle before the centre for the upper
	 * half of indices and the centre cycle for the lower half.
	 */
	private void situarPagina(int posicion){
		currentPosition=posicion;
		int i=0;
		
		if (posicion==0){
			//Posicionamos en el centro del circulo segun el total de ofertas
	        i=(((ScreenSlidePagerAdapter) mPagerAdapter).getTotalOfertas()*50/2);
		}
		else{
				//Obtenemos el total de ofertas que hay en la lista
				int iTotalOfertas=listaOfertas.size();
				
				//Obtenemos la pagina donde se muestra la posicion 0
				int posicionInicial=(((ScreenSlidePagerAdapter) mPagerAdapter).getTotalOfertas()*50/2);
				
				//Comparamos el total con la pos seleccionada para saber si restar o sumar
				if (posicion > (iTotalOfertas/2)){
						//En la segunda mitad se situa antes de la posicion inicial
						i=posicion+(posicionInicial-iTotalOfertas);
				}
				else{
					//En la primera mitad se situa despues de la posicion inicial
					i=posicion+posicionInicial;
				}
			
			
		}
		// Example with 8 offers and centre 200: index 7 is above 4, giving 7+200-8 = 199 next to
		// the centre on the left; index 3 gives 203; index 0 gives 200.
		mPager.setCurrentItem(i);
	}
	
	/**
	 * Fills a page view for the offer at the given index. If that offer's details are missing, it
	 * first fetches a batch containing them, then calls itself again with the same view.
	 */
	@Override
	public void setDatos(final View v,final int posicion){
		
		//Seleccionamos el objeto en base a la posicion del viewpager
		//para obtener los datos necesarios de él y mostrarlo en info
		currentPosition=posicion;
		//Recuperamos la info de la oferta de la posición
		final InfoOfertaUnitaria oferta=listaOfertas.get(posicion).getInfo();
		// While a batch loads, every touch on the pager is consumed so the user cannot swipe or
		// tap other pages.
		if (oferta==null){
			//Desactivamos el viewpager para que no se pueda pulsar y modificar elementos
			//mientras se carga el grupo de ofertas
	        mPager.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
			
			mProgressDialog = ProgressDialog.show(this, "Por favor espere...", 
				      "Cargando mas ofertas de Tienda Ejemplo...",true);
			
			//Recuperamos todos los codigos a cargar
			final ArrayList<String> lCodigos=new ArrayList<String>();
			final ArrayList<String> lPosiciones=new ArrayList<String>();
			
			
			String reqCodigos="";
			
			//Si es cero sólo cargamos la primera
			if (posicion==0){
					// The first and the last offer are fetched alone, since the batch at startup
					// already covers their neighbours at the list ends.
					lCodigos.add(String.valueOf(listaOfertas.get(0).getIdOferta()));
					lPosiciones.add("0");
			}
			else{
					if (posicion==listaOfertas.size()-1){
						lCodigos.add(String.valueOf(listaOfertas.get(listaOfertas.size()-1).getIdOferta()));
						lPosiciones.add(String.valueOf(listaOfertas.size()-1));
					}
					else{
						//Si la siguiente ya tiene info se cargan hasta 6 hacia la izquierda,
						//si no hasta 6 hacia la derecha
						Boolean btIzda=(listaOfertas.get(posicion+1).getInfo()==null?false:true);
						if (btIzda==true){
							int veces=0;
							int ii=posicion;
							// Stops at index 0 even if fewer than six slots were checked.
							while (ii>=0 && veces<6){
								if (listaOfertas.get(ii).getInfo()==null){
									lCodigos.add(String.valueOf(listaOfertas.get(ii).getIdOferta()));
									lPosiciones.add(String.valueOf(ii));
								}
								ii--;
								veces++;
							}
						}
						else{
							int veces=0;
							int ii=posicion;
							// Stops at the last index even if fewer than six slots were checked.
							while (ii<listaOfertas.size() && veces<6){
								if (listaOfertas.get(ii).getInfo()==null){
									lCodigos.add(String.valueOf(listaOfertas.get(ii).getIdOferta()));
									lPosiciones.add(String.valueOf(ii));
								}
								ii++;
								veces++;
							}
						}
					}
			}
			
			for (int i=0;i<lCodigos.size();i++){
				reqCodigos+=lCodigos.get(i)+",";
			}
			// Never empty here, because the requested offer itself is always added.
			reqCodigos=reqCodigos.substring(0,reqCodigos.length()-1);
			
			// Each reply item is stored in the offer whose index sits at the same position in
			// lPosiciones, so the reply must follow the request order.
			Handler h=new Handler(){
				@Override
				public void handleMessage(Message msg){
					
					
					ListaInfoOfertaUnitaria listaD=(ListaInfoOfertaUnitaria)msg.getData().get("listaOfertas");
					if (listaD==null){
						funciones.CerrarAppNoInternet(context);
						return;
					}
					ArrayList<InfoOfertaUnitaria> listaC=listaD.getLista();
					ArrayList<InfoOfertaUnitaria> listaImg=new ArrayList<InfoOfertaUnitaria>();
					
					for (int ii=0;ii<lCodigos.size();ii++){
						//Recuperamos la posicion
						int pos=Integer.parseInt(lPosiciones.get(ii));
						OfertaDefinitiva of=listaOfertas.get(pos);
						//Añadimos la información
						of.setInfo(listaC.get(ii));
						if (listaC.get(ii).getImagenes().size()>0){
							listaImg.add(listaC.get(ii));
						}
						
					}
					// Touch handling is restored, and the recursive setDatos now finds info
					// present and fills the view.
					mProgressDialog.dismiss();
					//Habilitamos el viewpager
					mPager.setOnTouchListener(null);
					//Una vez actualizada la info se muestra del modo que se muestra normalmente
					setDatos(v,posicion);
				}
			};
			Thread th=new Thread(new RnGrupoOfertas(reqCodigos, h));
			th.start();
		}
		else{
				TextView tDescripcion = (TextView) v.findViewById(R.id.tDescripcionCorta);
				tDescripcion.setText(oferta.getDescripcionCorta());
				
				TextView tPVPRec=(TextView) v.findViewById(R.id.tPVPrec);
				Double dPVPRec=oferta.getPvpRecomendado();
				
				// The recommended price is shown struck through beside the outlet price.
				tPVPRec.setPaintFlags(tPVPRec.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
				
				// Two decimals with grouping in the default locale's symbols; 1234.5 becomes
				// 1,234.50 in English or 1.234,50 in Spanish.
				NumberFormat formatter = new DecimalFormat("#,###,##0.00");
				tPVPRec.setText(formatter.format(dPVPRec)+" €");
				
				TextView tPVPOutlet=(TextView) v.findViewById(R.id.tPVPOutlet);
				tPVPOutlet.setText(formatter.format(oferta.getPvpOutlet())+" €");
				
				TextView tDescuento=(TextView) v.findViewById(R.id.tDto);
				tDescuento.setText(formatter.format(oferta.getDescuento())+" %");
				
				LinearLayout tIzda=(LinearLayout) v.findViewById(R.id.txtIzda);
				// The left arrow wraps from offer 0 to the last offer through situarPagina.
				tIzda.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (posicion==0){
							situarPagina(listaOfertas.size()-1);
						}
						else{
							situarPagina(posicion-1);
						}
					}
				});
				LinearLayout tDcha=(LinearLayout) v.findViewById(R.id.txtDcha);
				// The right arrow wraps from the last offer to offer 0.
				tDcha.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (posicion==listaOfertas.size()-1){
							situarPagina(0);
						}
						else{
							situarPagina(posicion+1);
						}
					}
				});
				
				//Los WebView solo se crean una vez por ficha
				View lPrincipal=v.findViewById(R.id.principal);
				// Id 14500 marks that this page's layout already holds the two WebViews, so
				// filling the page again adds no duplicates.
				if (lPrincipal.findViewById(14500)==null){
					EngineWebView web=new EngineWebView(context);
					
					try{

						try{

								// setLayerType is looked up by reflection because it exists only
								// from API level 11. A NoSuchMethodException on older platforms is
								// ignored and the view keeps its default layer.
								Method method=web.getClass().getMethod("setLayerType", new Class[] {int.class,Paint.class});
								method.invoke(web, new Object[]{View.LAYER_TYPE_SOFTWARE,null});

						}
						catch (NoSuchMethodException nsme){

						}
						catch(IllegalArgumentException e){
							e.printStackTrace();
						}catch(IllegalAccessException e){
							e.printStackTrace();
						}catch(InvocationTargetException e){
							e.printStackTrace();
						}
					}
					catch(Exception e){
						// Any other failure while setting the layer type is only logged, and the
						// view is still added.
						Log.d("webdebug","layer"+e.getMessage());
					}
					
					// This id is what the check above looks for on later calls.
					web.setId(14500);
					web.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					
					web.setBackgroundColor(Color.TRANSPARENT);
					
					WebSettings settings = web.getSettings();
				    settings.setDefaultTextEncodingName("utf-8");
					 
					// The long description is raw HTML loaded with no base URL.
					web.loadDataWithBaseURL(null, oferta.getDescripcionLarga(), "text/html", "utf-8", null);
					web.setVerticalScrollBarEnabled(false);
					web.setHorizontalScrollBarEnabled(false);
					web.setBackgroundColor(Color.TRANSPARENT);
					
					
					web.applyAfterMoveFix();
					
					((LinearLayout)lPrincipal).addView(web);
					
					
					//Boton de Facebook
					EngineWebView facebook = new EngineWebView(context);
					// Sets the software layer type in the same reflective way as for the
					// description view.
					try{

						try{

								Method method=facebook.getClass().getMethod("setLayerType", new Class[] {int.class,Paint.class});
								method.invoke(facebook, new Object[]{View.LAYER_TYPE_SOFTWARE,null});

						}
						catch (NoSuchMethodException nsme){

						}
						catch(IllegalArgumentException e){
							e.printStackTrace();
						}catch(IllegalAccessException e){
							e.printStackTrace();
						}catch(InvocationTargetException e){
							e.printStackTrace();
						}
					}
					catch(Exception e){
						Log.d("webdebug","layer"+e.getMessage());
					}
					
					facebook.setBackgroundColor(Color.TRANSPARENT);
					facebook.setVerticalScrollBarEnabled(false);
					facebook.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					
					// The client reloads the like button once the plugin's popup page finishes
					// loading.
					facebook.setWebViewClient(new LikeWebviewClient());
					
					// Lets the plugin page run scripts and open windows by itself.
					facebook.getSettings().setJavaScriptEnabled(true);
					facebook.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
					
					facebook.setBackgroundColor(Color.TRANSPARENT);
					facebook.loadUrl(urlLike);
					facebook.applyAfterMoveFix();
					
					((LinearLayout)lPrincipal).addView(facebook);
				}
				
				// The image and its click handler are set only when the offer lists at least one
				// image.
				ImageView img=(ImageView) v.findViewById(R.id.imgArticulo);
				ArrayList<String> imagenes=oferta.getImagenes();
				if (imagenes.size()>0){
					String surl="",surl2="";
					// Offers stored on the CDN get a CDN thumbnail URL plus a website URL as a
					// fallback; other offers get only the website URL, leaving surl2 empty. With
					// iAncho 525 both bounds are 525.
					if (oferta.getStoredCDN().equalsIgnoreCase("S")){
							surl=infoGeneral.getUrlCDN();
							surl+=infoGeneral.getDirImagenes()+"thumbs.php?f=";
							surl+=oferta.getImagenPrincipal();
							surl+="&max_width="+iAncho+"&max_height="+iAncho;
							//Copia por si la anterior falla
							surl2=infoGeneral.getUrlWebSite();
							surl2+=infoGeneral.getDirImagenes();
							surl2+=oferta.getImagenPrincipal();
							surl2+=".ashx?maxwidth="+iAncho+"&maxheight="+iAncho;
					}
					else{
						surl=infoGeneral.getUrlWebSite();
						surl+=infoGeneral.getDirImagenes();
						surl+=oferta.getImagenPrincipal();
						surl+=".ashx?maxwidth="+iAncho+"&maxheight="+iAncho;
			
					}
					Boolean btGif;
					// The last three characters of the main image name decide the loader; GIF in
					// any case goes to queueJobGif.
					String sSuffix = oferta.getImagenPrincipal().substring(oferta.getImagenPrincipal().length()-3);
					btGif = (sSuffix.toUpperCase().equals("GIF"));
					if (btGif==false){
						// An empty surl2 means there is no fallback URL, so the single-URL form is
						// used.
						if (surl2.equals("")){
							BitmapManager.INSTANCE.loadBitmap(surl,img,iAncho,iAncho);
						}
						else{
							BitmapManager.INSTANCE.loadBitmap(surl, surl2,img, iAncho, iAncho);
						}
					}
					else{
						if (surl2.equals("")){
							BitmapManager.INSTANCE.queueJobGif(surl, "",img);
						}
						else{
							BitmapManager.INSTANCE.queueJobGif(surl, surl2,img);
						}
					}
					// The gallery receives every image name and the base URLs. urlImagenes2 is
					// empty when the offer is not on the CDN, matching the fallback rule above.
					img.setOnClickListener(new View.OnClickListener() {
			
							@Override
							public void onClick(View v) {
									Intent i=new Intent(context,GaleryActivity.class);
									
									ArrayList<String> imagenes=oferta.getImagenes();
									
									i.putStringArrayListExtra("imagenes",imagenes);
									
									if (oferta.getStoredCDN().equalsIgnoreCase("S")){
										
										i.putExtra("urlImagenes", infoGeneral.getUrlCDN());
										i.putExtra("urlImagenes2", infoGeneral.getUrlWebSite());
									}
									else{
										i.putExtra("urlImagenes", infoGeneral.getUrlWebSite());
										i.putExtra("urlImagenes2", "");
									}
									i.putExtra("dirImagenes", infoGeneral.getDirImagenes());
									
									i.putExtra("oferta", oferta);
									
									startActivity(i);
							}}
							);
				}

				// Opens the product page for this offer's article id in an external browser.
				ImageView btOutlet=(ImageView) v.findViewById(R.id.imgComprar);
				btOutlet.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url="http://www.tiendaejemplo.example/ficha_mobile.asp?id="+oferta.getIdArticulo();
						Intent navegar=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(navegar);
					}
				});
				
			}
	}
	
	/**
	 * Fills the EmailChooser dialog's list with the addresses returned by funciones.getEmails.
	 */
	@Override
	public void setDatosEmails(View view){
		ListView l=(ListView) view.findViewById(R.id.listaEmails);
		ArrayList<String> lista=funciones.getEmails(this);
		ListaEmailsAdapter emailAdapter = new ListaEmailsAdapter(this,R.layout.listaemails,R.id.tEmail,lista);
		l.setAdapter(emailAdapter);
		emailAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Closes the chooser; on acceptance, the addresses the adapter reports are sent, and an empty
	 * list sends nothing.
	 */
	@Override
	public void Impl_ClickBotonEmailChooser(Boolean aceptar) {
		EmailChooser ec=(EmailChooser) getSupportFragmentManager().findFragmentByTag("frEmailChooser");
		ec.dismiss();
		
		if (aceptar){
			//Enviamos los emails seleccionados
			ListView lista=(ListView)ec.getView().findViewById(R.id.listaEmails);
			ListaEmailsAdapter adapter=(ListaEmailsAdapter) lista.getAdapter();
			ArrayList<String> listaEmails=adapter.getListaEmails();
			
			if (listaEmails.size()>0){
				EnvioEmails(listaEmails);
			}
		}
	}
	
	public void wImagenAmpliada(){
		
	}
	
	/**
	 * Watches the like-button WebView; when the plugin's close_popup page loads, it loads urlLike
	 * again so the button shows once more.
	 */
	private class LikeWebviewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url) {
			if (url.startsWith("http://www.facebook.com/plugins/close_popup.php?"))
			{
				view.loadUrl(urlLike);
			}
			else
			{
				super.onPageFinished(view, url);
			}
		}
	}
	 @Override
	protected void onStart() {
		super.onStart();
		
		
	}
	 
	@Override
	  protected void onResume() {
	     super.onResume();
	  }

	  @Override
	  protected void onStop() {
		super.onStop();
		
	  }
	  
	/**
	 * Stores everything onCreate's restore path reads. listaOfertas is wrapped so onCreate can
	 * detect a save made while the first load was running, when the list is still null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("posicion", currentPosition);
		outState.putInt("ancho", iAncho);
		
		// The wrapper is always stored, even around a null list, because onCreate calls
		// getListaOfertas on it without checking for null.
		ListaOfertasDefinitivas lista=new ListaOfertasDefinitivas();
		lista.setListaOfertas(listaOfertas);
		outState.putParcelable("listaOfertas", lista);
		outState.putParcelable("infoGeneral", infoGeneral);
		outState.putParcelableArrayList("listaCategorias", listaCategorias);
		outState.putParcelableArrayList("listaMarcas", listaMarcas);
		
		outState.putParcelableArrayList("listaCategoriasJoyeria", listaCategoriasJoyeria);
		outState.putParcelableArrayList("listaCategoriasRelojeria", listaCategoriasRelojeria);
		outState.putParcelableArrayList("listaMarcasJoyeria", listaMarcasJoyeria);
		outState.putParcelableArrayList("listaMarcasRelojeria", listaMarcasRelojeria);
		
		outState.putString("nombre", nombre);
		outState.putString("marca", marca);
		outState.putString("categoria", categoria);
		outState.putString("tipo", tipo);
		outState.putString("id", id);
		outState.putInt("tipoSeleccionado", tipoSeleccionado);
		
		outState.putInt("posMarcaSel", posMarcaSel);
		outState.putInt("posCategoriaSel", posCategoriaSel);
		
		// Saves the offer index shown in the counter, which onCreate passes to situarPagina.
		outState.putInt("currentPosition", lastPagina);
	}
	
	
	/* **************************************************************
	 * Viewpager
	 ****************************************************************/
	 	/**
	     * Adaptador circular: repite las ofertas 50 veces y cada pagina
	     * muestra la oferta de su posicion modulo el total.
	     */
	    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	    	/**
	    	 * Must be set before setAdapter, because getItem takes position modulo this value and
	    	 * getCount multiplies it.
	    	 */
	    	private int totalOfertas;
	    	
	        public ScreenSlidePagerAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public Fragment getItem(int position) {
	        	// Page to offer: with 8 offers page 203 shows offer 3.
	        	int posAux=position%totalOfertas;
	            FragmentFicha f=new FragmentFicha();
	            f.setPosicion(posAux);
	            return f;
	        }

	        @Override
	        public int getCount() {
	            // A finite count; starting in the middle leaves 25 cycles to the left and just
	            // under 25 to the right.
	            return 50*totalOfertas;
	        }

			public void setTotalOfertas(int totalOfertas) {
				this.totalOfertas = totalOfertas;
			}

			public int getTotalOfertas() {
				return totalOfertas;
			}
	        
	        
	    }
	    
	    /* **************************************************************
		 * FIN Viewpager
		 ****************************************************************/
	    
	    /* **************************************************************
		 * Reconocimiento de voz
		 ****************************************************************/

	    /**
	     * Fire an intent to start the voice recognition activity.
	    */
	    
	    public void startVoiceRecognitionActivity(int RequestCode)
	    {
	    	
	        // Does nothing when funciones.SpeechRecognition reports no recognizer; the caller's
	        // request code comes back in onActivityResult.
	        PackageManager pm = getPackageManager(); 
	        if(funciones.SpeechRecognition(pm)) { 
	        	Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition Demo...");
	            startActivityForResult(intent, RequestCode);
	        }
	    }
	    
	    /**
	     * Handle the results from the voice recognition activity.
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        // Only request code 1234 with a successful result is handled; every result still
	        // reaches super.
	        if (requestCode == 1234 && resultCode == RESULT_OK) {
	            ArrayList<String> matches = data.getStringArrayListExtra(
	                    RecognizerIntent.EXTRA_RESULTS);
	            //Recuperamos en un String todas las posibles palabras captadas
	            //Y ponemos el texto en el cuadro de búsquedas
	            Iterator<String> it=matches.iterator();
	            // All candidate phrases are joined with spaces and trimmed; "anillo oro" and
	            // "anillo" give "anillo oro anillo".
	            String sSpeech="";
	            while (it.hasNext()){
	            	sSpeech+=it.next()+" ";
	            }
	            sSpeech=sSpeech.trim();
	            // Requires the Filtros dialog to still be attached under tag frFiltros, because
	            // its text field receives the result.
	            Filtros ec=(Filtros) getSupportFragmentManager().findFragmentByTag("frFiltros");
	    		CustomEditText edTexto = (CustomEditText) ec.getView().findViewById(R.id.edTexto);
	    		edTexto.setText(sSpeech);
	            

	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    /**
	     * Type 1 selects the watch categories and any other value the jewellery ones. The helper
	     * gets a shallow copy, so adding or removing entries does not change the stored list.
	     */
	    public void setAdatperCategoriaSpinner(Spinner sp,int tipo){
	    	
	    	ArrayList<Categoria> lista;
	    	if (tipo==1){
	    		lista=(ArrayList<Categoria>)listaCategoriasRelojeria.clone();
	    		
	    	}
	    	else{
	    		lista=(ArrayList<Categoria>)listaCategoriasJoyeria.clone();
	    	}
	    	
	    	funciones.setSpinnerArrayAdapterCategoria(this, sp, lista);
	    }
	    
	    /**
	     * Row 0 is jewellery and row 1 is watches.
	     */
	    public void setAdatperTipoSpinner(Spinner sp){
	    	ArrayList<String> listaTipos=new ArrayList<String>();
	    	listaTipos.add("Joyer\u00eda");
	    	listaTipos.add("Relojer\u00eda");
	    	
	    	funciones.setSpinnerArrayTipo(this, sp, listaTipos);
	    }
	    
	    /**
	     * Same type rule and shallow copy as the category spinner, for brands.
	     */
	    public void setAdatperMarcasSpinner(Spinner sp,int tipo){
	    	ArrayList<Marca> lista;
	    	if (tipo==1){
	    		lista=(ArrayList<Marca>)listaMarcasRelojeria.clone();
	    	}
	    	else{
	    		lista=(ArrayList<Marca>)listaMarcasJoyeria.clone();
	    	}
	    	
	    	funciones.setSpinnerArrayAdapterMarca(this, sp, lista);
	    	
	    }
	    

		/**
		 * marca and categoria arrive as list positions in string form, or "-1" for none. On
		 * acceptance they are turned into ids from the jewellery lists when itipo is 2 and the
		 * watch lists otherwise, and the search is rerun.
		 */
		@Override
		public void Impl_ClickBotonFiltros(Boolean aceptar, String texto,
				String categoria, String marca,int itipo) {
			Filtros ec=(Filtros) getSupportFragmentManager().findFragmentByTag("frFiltros");
			ec.dismiss();
			
			if (aceptar){
				//Si es indiferente viene -1; si no, la posicion en la lista
				//de la que se obtiene el id seleccionado
				id="-1";
				// Example: marca "3" with itipo 2 keeps 3 as posMarcaSel and sends
				// listaMarcasJoyeria.get(3).getId().
				if (!marca.equals("-1")){
					int posi=Integer.parseInt(marca);
					posMarcaSel=posi;
					if (itipo==2){
						Marca objmar=listaMarcasJoyeria.get(posi);
						marca=objmar.getId();
					}
					else{
						Marca objmar=listaMarcasRelojeria.get(posi);
						marca=objmar.getId();
					}
				}
				else{
					posMarcaSel=-1;
				}
				if (!categoria.equals("-1")){
					int posi=Integer.parseInt(categoria);
					posCategoriaSel=posi;
					if (itipo==2){
						Categoria objcat=listaCategoriasJoyeria.get(posi);
						categoria=objcat.getId();
					}
					else{
						Categoria objcat=listaCategoriasRelojeria.get(posi);
						categoria=objcat.getId();
					}
					
				}
				else{
					posCategoriaSel=-1;
				}
				
				nombre=texto;
				// The parameters shadow the fields, hence this; from here the fields hold ids,
				// while the positions live in posMarcaSel and posCategoriaSel.
				this.marca=marca;
				this.categoria=categoria;
				tipo=String.valueOf(itipo);
				tipoSeleccionado=itipo;
				// Resetting id means a single-offer search from the intent no longer applies to
				// later searches.
				id="-1";
				
				//lanzamos el proceso que busca con los filtros establecidos
				mProgressDialog = ProgressDialog.show(this, "Por favor espere...", 
					      "Cargando ofertas de Tienda Ejemplo...",true);
				// A search with results replaces the pager, while one without results keeps the
				// previous offers (see getInfoGeneral).
				getInfoGeneral();
			}
		}
		
		/**
		 * Prepares the Filtros dialog's widgets from the current filter state before the user
		 * edits them.
		 */
		@Override
		public void onInicializarDatos(CustomEditText edBusqueda,
				Spinner spCat, Spinner spMar,RadioButton rbJoyeria,RadioButton rbRelojeria) {
			//Deshabilitamos el boton de reconocimiento de voz si no esta disponible
			PackageManager pm = getPackageManager(); 
	        // All compound drawables of the search box are removed when speech recognition is
	        // unavailable.
	        if(funciones.SpeechRecognition(pm)==false) {
	        	edBusqueda.setCompoundDrawables(null, null, null, null);
	        }
	        // Spinner rows sit one place after their list index, so saved position 3 selects row
	        // 4.
	        if (posCategoriaSel!=-1){
	        	spCat.setSelection(posCategoriaSel+1,true);
	        }
	        if (posMarcaSel!=-1){
	        	spMar.setSelection(posMarcaSel+1,true);
	        }
			
			//Cargamos los valores seleccionados si se selecciono algo antes
			if (!nombre.equals("-1")){
				// "-1" means no text was searched, so the box stays empty.
				edBusqueda.setText(nombre);
			}
			// Type 1 checks the watch button and anything else checks jewellery, matching the
			// spinner rule.
			if (tipoSeleccionado==1){
				rbRelojeria.setChecked(true);
				rbJoyeria.setChecked(false);
			}
			else{
				rbRelojeria.setChecked(false);
				rbJoyeria.setChecked(true);
			}
		}
		
		/**
		 * Converts a page index to its offer index and shows it 1-based; with 8 offers page 203
		 * reads "4 / 8".
		 */
		private void setTextoPaginado(int posicion){
			//Obtenemos la posición del listado original, no del de las páginas
			int posi=posicion%listaOfertas.size();
			// Remembered so onSaveInstanceState can restore the offer the user was looking at.
			lastPagina=posi;
			
			posi=posi+1;
			tvPag.setText(String.valueOf(posi)+" / "+String.valueOf(listaOfertas.size()));
		}
	    
}
