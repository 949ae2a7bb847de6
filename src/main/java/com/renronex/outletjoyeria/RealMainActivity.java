/*
 * Entry screen of the catalogue: it fetches the brand list and then the category list on
 * background threads, chaining the two through Handlers, and splits each list into a jewellery and
 * a watch sublist. It shows the sublists for the selected type in two tabs. Item clicks, accepted
 * filter dialogs and offer ids from intents all open MainActivity with every list and the chosen
 * positions as extras. The six lists and the selected type are kept in the saved state, so a
 * recreated activity rebuilds its views without fetching again. On a fresh start it can also show
 * an email chooser and send the picked accounts as XML, and voice recognition can fill the filter
 * dialog's text.
 */
package com.renronex.outletjoyeria;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.renronex.arrayadapters.CategoriasAdapter;
import com.renronex.arrayadapters.ListaEmailsAdapter;
import com.renronex.arrayadapters.MarcasAdapter;
import com.renronex.broadcastreceivers.CheckOfferChanged;
import com.renronex.components.CustomEditText;
import com.renronex.fragments.EmailChooser;
import com.renronex.fragments.Filtros;
import com.renronex.helpers.funciones;
import com.renronex.model.Categoria;
import com.renronex.model.ListaCategorias;
import com.renronex.model.ListaMarcas;
import com.renronex.model.Marca;
import com.renronex.outletjoyeria2.R;
import com.renronex.runnables.RnCategorias;
import com.renronex.runnables.RnMarcas;
import com.renronex.runnables.ThreadAltaEmail;
import com.renronex.sherlockfragments.FrCategorias;
import com.renronex.sherlockfragments.FrMarcas;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as the callback target for the category and brand list fragments, the filter dialog and the
 * email chooser dialog.
 */
public class RealMainActivity extends SherlockFragmentActivity implements FrCategorias.ClickListaCategorias, FrMarcas.ClickListaMarcas, Filtros.ClickBotonFiltros, 
		Filtros.InicializarDatos, EmailChooser.setDatosEmails, EmailChooser.ClickBotonEmailChooser{

	TabHost contenedorPestana;
	TabHost.TabSpec pestana;
	/**
	 * Holds the activity itself, so the anonymous Handlers and listeners can pass it to helper
	 * calls.
	 */
	Activity context; 
	/**
	 * Full category list as received from the fetch; setListas splits it into the two sublists
	 * below.
	 */
	private ListaCategorias listaCategorias;
	/**
	 * Sublists built by setListas. The position of a clicked row indexes the sublist of the
	 * current type.
	 */
	private ListaCategorias listaCategoriasJoyeria;
	private ListaCategorias listaCategoriasRelojeria;
	private ListaMarcas listaMarcas;
	private ListaMarcas listaMarcasJoyeria;
	private ListaMarcas listaMarcasRelojeria;
	private MarcasAdapter maradpt;
	private CategoriasAdapter catadpt;
	private ProgressDialog iProgress;
	/**
	 * Offer id to open once the lists are ready; "-1" means no offer is pending.
	 */
	private String id;
	/**
	 * Type of the lists being shown: 1 is watches (rbRelojeria) and 2 is jewellery, as set by the
	 * radio listener.
	 */
	private int tipoSeleccionado;
	/**
	 * Turns true in onStart and stays true, so onNewIntent ignores intents delivered before the
	 * first start.
	 */
	private Boolean alreadyStarted;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alreadyStarted=false;
		
		Intent intent = getIntent();
	    id = intent.getStringExtra("id");
	    // The extra is taken out of the activity's intent so a later read of that intent finds no
	    // id.
	    intent.removeExtra("id");
        if (id==null) { 
        	id="-1";
        }
        
        tipoSeleccionado=1;
		//Verificar la oferta asociada a la notificacion
		String lastOffer = funciones.getLastOferta(this);
		// A stored value of "-5" re-arms the daily alarm, then the stored value goes back to "-1".
		if (lastOffer.equals("-5")) {
			//Reiniciar notificacion
			setRepeatingAlarm();
			funciones.setLastOffer(this, "-1");
		}
		// iniciarOferta stores every offer it opens, so an id equal to the stored one is dropped.
		// For example, stored "17" and intent id "17" give id "-1", and no offer opens.
		if (id.equals(lastOffer)) {
			id="-1";
		}

		
		
		context=this;
		// Restore path: the lists come from the bundle with the keys used in onSaveInstanceState,
		// so nothing is fetched again. InicializaControles has not yet attached the radio
		// listener, so setChecked here does not call setListViews a second time. A state saved
		// before the lists had loaded holds none, and they load again as on a fresh start.
		if (savedInstanceState!=null && savedInstanceState.getParcelable("listaCategoriasRelojeria")!=null) {
			setContentView(R.layout.activity_real_main);
			context=this;
			this.listaCategorias=savedInstanceState.getParcelable("listaCategorias");
			this.listaMarcas=savedInstanceState.getParcelable("listaMarcas");
			
			this.listaCategoriasJoyeria=savedInstanceState.getParcelable("listaCategoriasJoyeria");
			this.listaCategoriasRelojeria=savedInstanceState.getParcelable("listaCategoriasRelojeria");
			this.listaMarcasJoyeria=savedInstanceState.getParcelable("listaMarcasJoyeria");
			this.listaMarcasRelojeria=savedInstanceState.getParcelable("listaMarcasRelojeria");
			this.tipoSeleccionado=savedInstanceState.getInt("tipoSeleccionado");
			
			
			RadioButton rbJoyeria = (RadioButton) findViewById(R.id.rbJoyeria);
			RadioButton rbRelojeria = (RadioButton) findViewById(R.id.rbRelojeria);
			// Follows the listener's mapping, where type 1 goes with rbRelojeria checked.
			if (this.tipoSeleccionado==1) {
				rbJoyeria.setChecked(false);
				rbRelojeria.setChecked(true);
			}
			else {
				rbJoyeria.setChecked(true);
				rbRelojeria.setChecked(false);
			}
			
			setListViews();
			
		}
		else {
			// The email chooser appears only when the device has accounts and registration has not
			// yet been recorded. One shown before a screen turn comes back with the saved state.
			if (savedInstanceState==null && funciones.TieneCuentas(this)) {
				if (!funciones.Registrado(this)) {
					//Mostrar dialogo para registrar los correos electronicos
					FragmentManager fm = getSupportFragmentManager();
					EmailChooser emailChooser = new EmailChooser();
					emailChooser.setStyle(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog);
					emailChooser.show(fm, "frEmailChooser");
				}
			}
	
			// The dialog stays up until the categories handler dismisses it after both lists have
			// loaded.
			iProgress= ProgressDialog.show(this, "Espere por favor", "Iniciando aplicaci\u00f3n");
			
			
			// Without a connection the app closes before the layout is set, and the return skips
			// InicializaControles.
			if (!funciones.InternetConnection(this)) {
				funciones.CerrarAppNoInternet(context);
				return;
			}
			
			
			setContentView(R.layout.activity_real_main);
			
			// Starts the chain: brands first, then the brand handler starts the category fetch.
			getListaMarcas();
			
		}

		// Runs on both paths after setContentView, because it looks up views in the layout.
		InicializaControles();
	}
	
	
	public void InicializaControles(){
		contenedorPestana = (TabHost) findViewById(android.R.id.tabhost);
		// The TabHost is found by id, so setup must run before any tab is added.
		contenedorPestana.setup();
		pestana = contenedorPestana.newTabSpec("categorias"); 
		pestana.setContent(R.id.tab1);
		pestana.setIndicator("Categor\u00edas", getResources().getDrawable(android.R.drawable.ic_menu_help));
		contenedorPestana.addTab(pestana);

		pestana = contenedorPestana.newTabSpec("marcas");
		pestana.setContent(R.id.tab2);
		pestana.setIndicator("Marcas", getResources().getDrawable(android.R.drawable.ic_btn_speak_now));
		contenedorPestana.addTab(pestana);
		
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.gruporb);
		// rbRelojeria maps to 1 and any other checked id maps to 2, then both lists are bound
		// again for that type.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	if (checkedId==R.id.rbRelojeria) {
            		tipoSeleccionado=1;
            	}
            	else {
            		tipoSeleccionado=2;
            	}
            	
            	setListViews();
            	
            }
        });
		
		ListView lvCategorias = (ListView) findViewById(R.id.lvCategorias);
		lvCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
				onClickListaCategorias(position);				
			}
		});
		
		ListView lvMarcas = (ListView) findViewById(R.id.lvMarcas);
		lvMarcas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
				onClickListaMarcas(position);	
				
			}
		});
		

	}
	
	
	/**
	 * Binds the full, unsplit brand list to the ListView with id lista inside the given view.
	 */
	public void setDataAdapterMarcas(View view) {
		ListView lista = (ListView) view.findViewById(R.id.lista);
		MarcasAdapter marAdapter = new MarcasAdapter(context, R.layout.itemmarca, this.listaMarcas.getLista());
		lista.setAdapter(marAdapter);
	}
	
	/**
	 * Type 1 takes the watch categories and any other value takes jewellery. The shallow clone
	 * gives the spinner's adapter a list object separate from the one shown in the tab, with the
	 * same elements.
	 */
	public void setAdatperCategoriaSpinner(Spinner sp, int tipo) {
		ArrayList<Categoria> lista;
		if (tipo==1) {
			lista = (ArrayList<Categoria>) this.listaCategoriasRelojeria.getLista().clone();
		}
		else {
			lista = (ArrayList<Categoria>) this.listaCategoriasJoyeria.getLista().clone();
		}
		funciones.setSpinnerArrayAdapterCategoria(this, sp, lista);
	}
	
    /**
     * Same selection and cloning as the category spinner, for brands.
     */
    public void setAdatperMarcasSpinner(Spinner sp, int tipo) {
		ArrayList<Marca> lista;
		if (tipo==1) {
			lista = (ArrayList<Marca>) this.listaMarcasRelojeria.getLista().clone();
		}
		else {
			lista = (ArrayList<Marca>) this.listaMarcasJoyeria.getLista().clone();
		}
		funciones.setSpinnerArrayAdapterMarca(this, sp, lista);
	}
	
	/**
	 * Binds the full, unsplit category list to the ListView with id lista inside the given view.
	 */
	public void setDataAdapterCategorias(View view) {
		ListView lista = (ListView) view.findViewById(R.id.lista);
		CategoriasAdapter catAdapter = new CategoriasAdapter(context, R.layout.itemcategoria2, this.listaCategorias.getLista());
		lista.setAdapter(catAdapter);
	}
	
	
	private void getListaMarcas() {
		// The Handler is created on the thread running onCreate, the UI thread, so handleMessage
		// can start the next fetch and touch views. The result is read from the message's bundle
		// under "ListaMarcas".
		Handler h=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listaMarcas=msg.getData().getParcelable("ListaMarcas");
				getListaCategorias();
			}
		};
		
		Thread th = new Thread(new RnMarcas(h));
		th.start();
	}
	
	private void getListaCategorias() {
		// Runs after both fetches, so it can check that both lists arrived before building
		// anything from them.
		Handler h=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listaCategorias=msg.getData().getParcelable("ListaCategorias");
				// A missing list means the service could not be reached, and the app closes.
				if (listaMarcas==null || listaCategorias==null) {
					funciones.CerrarAppNoInternet(context);
					return;
				}
				
				//Una vez que obtenemos las Categorias y las Marcas salen 2 tabs
				ActionBar  actionBar = getSupportActionBar();
			    actionBar.setDisplayShowHomeEnabled(true);
			    actionBar.setDisplayShowTitleEnabled(true);
			    actionBar.setDisplayShowCustomEnabled(true);
			    // setListas must come first: setListViews reads the sublists it creates.
			    setListas();
			    setListViews();
				iProgress.dismiss();
				
				// Opens an offer held in id, set either in onCreate or in onNewIntent before the
				// lists loaded.
				if (!id.equals("-1")) {
					iniciarOferta();
				}			
			}

		};
		
		Thread th = new Thread(new RnCategorias(h));
		th.start();
		
	}
	
	

	/**
	 * The position indexes the category sublist of the current type, the same one setListViews
	 * bound to the list. The brand position goes as -1, and the type goes as a String.
	 */
	@Override
	public void onClickListaCategorias(int posicion) {
		Intent intent = new Intent(this, MainActivity.class);
		Categoria cat;
		if (this.tipoSeleccionado==1) {
			cat=this.listaCategoriasRelojeria.getLista().get(posicion);
		}
		else {
			cat=this.listaCategoriasJoyeria.getLista().get(posicion);
		}
		intent.putExtra("categoria", cat.getId());
		intent.putParcelableArrayListExtra("listaCategorias", this.listaCategorias.getLista());
		intent.putParcelableArrayListExtra("listaMarcas", this.listaMarcas.getLista());
		intent.putParcelableArrayListExtra("listaMarcasJoyeria", this.listaMarcasJoyeria.getLista());
		intent.putParcelableArrayListExtra("listaMarcasRelojeria", this.listaMarcasRelojeria.getLista());
		intent.putParcelableArrayListExtra("listaCategoriasJoyeria", this.listaCategoriasJoyeria.getLista());
		intent.putParcelableArrayListExtra("listaCategoriasRelojeria",this.listaCategoriasRelojeria.getLista());
		intent.putExtra("posMarcaSel", -1);
		intent.putExtra("posCategoriaSel", posicion);
		intent.putExtra("tipo", this.tipoSeleccionado+"");
		startActivity(intent);
	}

	/**
	 * Mirror of the category click: the brand id and position are sent, and posCategoriaSel is -1.
	 */
	@Override
	public void onClickListaMarcas(int posicion) {
		Intent intent = new Intent(this, MainActivity.class);
		Marca mar;
		if (this.tipoSeleccionado==1) {
			mar=this.listaMarcasRelojeria.getLista().get(posicion);
		}
		else {
			mar=this.listaMarcasJoyeria.getLista().get(posicion);
		}
		
		intent.putExtra("marca", mar.getId());
		intent.putParcelableArrayListExtra("listaCategorias", this.listaCategorias.getLista());
		intent.putParcelableArrayListExtra("listaMarcas", this.listaMarcas.getLista());
		intent.putParcelableArrayListExtra("listaMarcasJoyeria", this.listaMarcasJoyeria.getLista());
		intent.putParcelableArrayListExtra("listaMarcasRelojeria", this.listaMarcasRelojeria.getLista());
		intent.putParcelableArrayListExtra("listaCategoriasJoyeria", this.listaCategoriasJoyeria.getLista());
		intent.putParcelableArrayListExtra("listaCategoriasRelojeria",this.listaCategoriasRelojeria.getLista());
		intent.putExtra("posMarcaSel", posicion);
		intent.putExtra("posCategoriaSel", -1);
		intent.putExtra("tipo", this.tipoSeleccionado+"");
		
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.real_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_search does anything. The dialog gets the tag "frFiltros", which the filter
		// callback and onActivityResult use to find it. The method returns true for every item.
		switch (item.getItemId()) {
		case R.id.action_search:
			FragmentManager fm = getSupportFragmentManager();
			
			Filtros dlfFiltros = new Filtros();
			dlfFiltros.setTipoSeleccionado(this.tipoSeleccionado);
			dlfFiltros.setStyle(DialogFragment.STYLE_NORMAL,
					android.R.style.Theme_Holo_Light_Dialog);
			dlfFiltros.show(fm, "frFiltros");
			break;
	       
		}
		return true;
	}
	
	
	
	/**
	 * cat and mar come in as positions written as strings, "-1" meaning none. Type 2 resolves them
	 * in the jewellery sublists and any other type in the watch sublists. For example, mar "3"
	 * with itipo 2 gives posMarcaSel 3 and mar set to the id of jewellery brand 3.
	 */
	@Override
	public void Impl_ClickBotonFiltros(Boolean aceptar, String texto, String cat,
			String mar, int itipo) {
		
		FragmentManager fm = getSupportFragmentManager();
		
		String tipo=itipo+"";
		Filtros ec = (Filtros) fm.findFragmentByTag("frFiltros");
		// The dialog closes on both accept and cancel. Only accept starts a search.
		ec.dismiss();
		if (aceptar==true) {
			int posMarcaSel;
			if (!mar.equals("-1")) {
				int posi=Integer.parseInt(mar);
				posMarcaSel=posi;
				if (itipo==2) {
					Marca objmar= this.listaMarcasJoyeria.getLista().get(posi);
					mar=objmar.getId();
				}
				else {
					Marca objmar= this.listaMarcasRelojeria.getLista().get(posi);
					mar=objmar.getId();
				}
			}
			else {
				posMarcaSel=-1;
			}
			int posCategoriaSel;
			if (!cat.equals("-1")) {
				int posi=Integer.parseInt(cat);
				posCategoriaSel=posi;
				if (itipo==2) {
					Categoria objcat= this.listaCategoriasJoyeria.getLista().get(posi);
					cat=objcat.getId();
				}
				else {
					Categoria objcat= this.listaCategoriasRelojeria.getLista().get(posi);
					cat=objcat.getId();
				}
			}
			else {
				posCategoriaSel=-1;
			}
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("nombre", texto);
			intent.putExtra("marca", mar);
			intent.putExtra("categoria", cat);
			intent.putParcelableArrayListExtra("listaCategorias", this.listaCategorias.getLista());
			intent.putParcelableArrayListExtra("listaMarcas", this.listaMarcas.getLista());
			intent.putParcelableArrayListExtra("listaCategoriasJoyeria", this.listaCategoriasJoyeria.getLista());
			intent.putParcelableArrayListExtra("listaCategoriasRelojeria", this.listaCategoriasRelojeria.getLista());
			intent.putParcelableArrayListExtra("listaMarcasJoyeria", this.listaMarcasJoyeria.getLista());
			intent.putParcelableArrayListExtra("listaMarcasRelojeria", this.listaMarcasRelojeria.getLista());
			intent.putExtra("posMarcaSel", posMarcaSel);
			intent.putExtra("posCategoriaSel", posCategoriaSel);
			// The type sent is the one chosen in the dialog, which can differ from
			// tipoSeleccionado.
			intent.putExtra("tipo", tipo);
			
			startActivity(intent);
		}
	}
	
	
	public void startVoiceRecognitionActivity(int RequestCode)
    {
		PackageManager pm = getPackageManager();
		// Nothing starts when funciones.SpeechRecognition reports no support. Only request code
		// 1234 is handled in onActivityResult.
		if (funciones.SpeechRecognition(pm)) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition Demo...");
	        startActivityForResult(intent, RequestCode);
		}	
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //If Voice recognition is successful then it returns RESULT_OK
        if(requestCode == 1234 ) {
            if(resultCode == RESULT_OK) {
            	String sSpeech = "";
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                for (Iterator<String> iterator = matches.iterator(); iterator.hasNext();) {
					String string = iterator.next();
					sSpeech+=string + " ";
				}
                sSpeech=sSpeech.trim();
                Filtros ec = (Filtros) getSupportFragmentManager().findFragmentByTag("frFiltros");
                CustomEditText edTexto = (CustomEditText) ec.getView().findViewById(R.id.edTexto);
                edTexto.setText(sSpeech);

             }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onInicializarDatos(CustomEditText edBusqueda,
			Spinner spCat, Spinner spMar, RadioButton rbJoyeria,
			RadioButton rbRelojeria) {
		// The search field's drawables are cleared when speech recognition is not available.
		PackageManager pm = getPackageManager();
		if (!funciones.SpeechRecognition(pm)) {
			edBusqueda.setCompoundDrawables(null, null, null, null);
		}
		
		// Presets the dialog's radio buttons to the activity's current type.
		if (this.tipoSeleccionado==1) {
			rbRelojeria.setChecked(true);
			rbJoyeria.setChecked(false);
		}
		else {
			rbRelojeria.setChecked(false);
			rbJoyeria.setChecked(true);
		}
			
		
	}
	
	
	/**
	 * onCreate takes the restore path only when listaCategoriasRelojeria is in this bundle. Before
	 * the lists load, all six are null and a fresh load follows.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("listaMarcas", this.listaMarcas);
		outState.putParcelable("listaCategorias", this.listaCategorias);
		
		outState.putParcelable("listaMarcasJoyeria", this.listaMarcasJoyeria);
		outState.putParcelable("listaMarcasRelojeria", this.listaMarcasRelojeria);
		outState.putParcelable("listaCategoriasJoyeria", this.listaCategoriasJoyeria);
		outState.putParcelable("listaCategoriasRelojeria", this.listaCategoriasRelojeria);
		outState.putInt("tipoSeleccionado", this.tipoSeleccionado);
	}
	
	
	/**
	 * Rebuilds all four sublists from the full lists. Entries whose numeric id is not above 0 are
	 * skipped. Tipo "2" goes to jewellery and any other tipo to watches. For example, id "5" with
	 * tipo "1" lands in watches, and id "0" is dropped. A non-numeric id makes parseInt throw.
	 */
	private void setListas(){
		Categoria cat;
		Marca mar;
		Iterator it = this.listaCategorias.getLista().iterator();
		this.listaCategoriasJoyeria = new ListaCategorias();
		this.listaCategoriasRelojeria = new ListaCategorias();
		while (it.hasNext())
		{
		   cat = (Categoria) it.next();
		   if (Integer.parseInt(cat.getId())>0) {
			   if (cat.getTipo().equals("2")) {
				   this.listaCategoriasJoyeria.getLista().add(cat);
			   }
			   else {
				   this.listaCategoriasRelojeria.getLista().add(cat);
			   }
		   }
		}
		this.listaMarcasJoyeria = new ListaMarcas();
		this.listaMarcasRelojeria = new ListaMarcas();
		it=this.listaMarcas.getLista().iterator();
		while (it.hasNext())
		{
		   mar = (Marca) it.next();
		   if (Integer.parseInt(mar.getId())>0) {
			   if (mar.getTipo().equals("2")) {
				   this.listaMarcasJoyeria.getLista().add(mar);
			   }
			   else {
				   this.listaMarcasRelojeria.getLista().add(mar);
			   } 
		   }   
		}
	}
	
	/**
	 * New adapters are built on each call, so the lists always show the sublists of the current
	 * type.
	 */
	private void setListViews() {
		if (this.tipoSeleccionado==1) {
			catadpt =  new CategoriasAdapter(context, R.layout.itemcategoria2, this.listaCategoriasRelojeria.getLista()) ;
			maradpt = new MarcasAdapter(context, R.layout.itemmarca, this.listaMarcasRelojeria.getLista());
		}
		else {
			catadpt =  new CategoriasAdapter(context, R.layout.itemcategoria2, this.listaCategoriasJoyeria.getLista()) ;
			maradpt = new MarcasAdapter(context, R.layout.itemmarca, this.listaMarcasJoyeria.getLista());
		}
		ListView lvCategorias = (ListView) findViewById(R.id.lvCategorias);
		lvCategorias.setAdapter(catadpt);
		ListView lvMarcas = (ListView) findViewById(R.id.lvMarcas);
		lvMarcas.setAdapter(maradpt);
	}
	
	
	//Repeating Alarm para que resetee el Notification
	public void setRepeatingAlarm() {
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this receiver. The alarm
		// fires at once, then once a day, waking the device.
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, CheckOfferChanged.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	
		//Esta cada 1 dia
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	

	/**
	 * The offer id is stored as the last offer, so onCreate drops the same id if it arrives again.
	 * All lists go along with no position selected.
	 */
	public void iniciarOferta() {
		funciones.setLastOffer(context, id);
		
		Intent intent = new Intent(context, MainActivity.class);
		intent.putParcelableArrayListExtra("listaCategorias", this.listaCategorias.getLista());
		intent.putParcelableArrayListExtra("listaMarcas", this.listaMarcas.getLista());
		intent.putParcelableArrayListExtra("listaMarcasJoyeria", this.listaMarcasJoyeria.getLista());
		intent.putParcelableArrayListExtra("listaMarcasRelojeria", this.listaMarcasRelojeria.getLista());
		intent.putParcelableArrayListExtra("listaCategoriasJoyeria", this.listaCategoriasJoyeria.getLista());
		intent.putParcelableArrayListExtra("listaCategoriasRelojeria",this.listaCategoriasRelojeria.getLista());
		intent.putExtra("posMarcaSel", -1);
		intent.putExtra("posCategoriaSel", -1);
		intent.putExtra("tipo", this.tipoSeleccionado+"");
		intent.putExtra("id", id);
		// The id is cleared before the start, so neither the categories handler nor a later call
		// opens this offer again.
		this.id="-1";
		startActivity(intent);
		
	}
	
	
	/**
	 * Ids that arrive before the first onStart are handled by onCreate. After that, only intents
	 * with an id other than "-1" open an offer, at once or when the lists have loaded.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Intents that arrive before the first onStart are left for the id already read in
		// onCreate.
		if (alreadyStarted) {
			id = intent.getStringExtra("id");
		    intent.removeExtra("id");
	        if (id==null) { 
	        	id="-1";
	        }
	        else {
	        	// Before the lists have loaded, their handler opens the offer.
	        	if (!id.equals("-1") && this.listaCategoriasRelojeria!=null) {
	        		iniciarOferta();
	        	}
	        }
		}
	};
	
	@Override
	public void onStart() {
	    super.onStart();
	    // From here on, onNewIntent reads the id of each new intent.
	    alreadyStarted=true;
	}

	
	
	
	@Override
	public void setDatosEmails(View view) {
		// Fills the chooser's list with the device's email accounts from funciones.getEmails.
		ListView l = (ListView) view.findViewById(R.id.listaEmails);
		ArrayList<String> lista = funciones.getEmails(this);
		
		ListaEmailsAdapter emailAdapter = new ListaEmailsAdapter(this,R.layout.listaemails,R.id.tEmail,lista);
    	l.setAdapter(emailAdapter);
		emailAdapter.notifyDataSetChanged();
	}
	
	
	//Envio de las cuentas de email
	public void EnvioEmails(ArrayList<String> listaEmails){
		// The reply is checked on the UI thread. Registration is recorded only when the "resp"
		// text contains "SI", so without it the chooser can appear on a later fresh start.
		Handler handler= new Handler()
		{

			@Override
			public void handleMessage(Message msg) 
				 {
				     super.handleMessage(msg);
					 Bundle messageData = msg.getData();
				     String resp = messageData.getString("resp");
				    if (resp.indexOf("SI")>-1) {
				    	funciones.GrabarRegistroEmail(context);
				    }
				 }

		};
		
		// Each address is HTML-encoded inside an item element. For example, ["a&b@x"] becomes
		// <cuentas><item>a&amp;b@x</item></cuentas> after the XML declaration.
		String sxml="<?xml version=\"1.0\"?>";
		sxml+="<cuentas>";
		for (int ii=0;ii<listaEmails.size();ii++) {
			sxml+="<item>"+TextUtils.htmlEncode(listaEmails.get(ii))+"</item>";
		}
		sxml+="</cuentas>";
		
		ThreadAltaEmail th = new ThreadAltaEmail(handler, sxml);
		th.start();

	}

	@Override
	public void Impl_ClickBotonEmailChooser(Boolean aceptar) {
		EmailChooser ec = (EmailChooser) getSupportFragmentManager().findFragmentByTag("frEmailChooser");
		// The dialog closes on both answers. On accept, the chosen addresses are read from its
		// list adapter and sent only when at least one is selected.
		ec.dismiss();
		if (aceptar) {
			ListView lista = (ListView) ec.getView().findViewById(R.id.listaEmails);
			ListaEmailsAdapter adapter = (ListaEmailsAdapter) lista.getAdapter();
			ArrayList<String> listaEmails = adapter.getListaEmails();
			if (listaEmails.size()>0){
				EnvioEmails(listaEmails);
			}
		}
	}

	
	
}
