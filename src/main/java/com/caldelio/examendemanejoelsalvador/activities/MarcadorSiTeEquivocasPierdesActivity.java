package com.caldelio.examendemanejoelsalvador.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.adapters.RankingSiTeEquivocasAdapter;
import com.caldelio.examendemanejoelsalvador.dto.RankingSiTeEquivocasDTO;
import com.caldelio.examendemanejoelsalvador.utils.CircleTransform;
import com.caldelio.examendemanejoelsalvador.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Esta clase se encarga de realizar lo siguiente:
 * 1. Hacer la respectiva transacción de datos para obtener la lista de los usuarios que se colocaron en el ranking de si te equivocas pierdes.
 * 2. Actualiza los datos que se muestran en la lista cuando el usuario cambia el periodo de tiempo ha consultar.
 */
public class MarcadorSiTeEquivocasPierdesActivity extends AppCompatActivity {

    private RecyclerView recycler;
    private RecyclerView.LayoutManager manager;
    private RankingSiTeEquivocasAdapter adapter;
    private ProgressBar pgRanking, progressCambioPeriodo;
    private List<RankingSiTeEquivocasDTO> items;
    private AppCompatSpinner spinnerFiltro;
    private ImageView trofeoPrimerLugar, trofeoSegundoLugar, trofeoTercerLugar;
    private RelativeLayout contenedor;
    private RelativeLayout contenedorResultdosFallidos;
    private RelativeLayout cardContenedor;
    private TextView txtCargando, txtErrorCambioPeriodo, txtCargandoCambioPeriodo;
    private ImageView imgPrimerLugar, imgSegundoLugar, imgTercerLugar;
    private boolean esPrimerLlamado = true;

    /** Encargado de cargar el activity correspondiente de la vista.*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marcador_si_te_equivocas_pierdes);
        init();

        /** Le mandamos la información que se tiene que mostrar a las opciones del combobox. **/
        ArrayAdapter adapterSpinner = ArrayAdapter.createFromResource(spinnerFiltro.getContext(),
                R.array.lista_filtro_ranking, android.R.layout.simple_spinner_item);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFiltro.setAdapter(adapterSpinner);

        // The spinner stays disabled until this first load ends, as on a period change.
        spinnerFiltro.setEnabled(false);
        spinnerFiltro.setClickable(false);
        getRankingFromWS("hoy");//Este parametro se debe de agregar dependiendo cual valor se encuentra por defecto en el combobox
    }

    /** Obtiene las referencia a los diferentes objetos dentro de la estructura del layout. **/
    public void init(){
        pgRanking = findViewById(R.id.pbRanking);
        txtCargando = findViewById(R.id.txtCargando);
        contenedorResultdosFallidos = findViewById(R.id.contenedorResultdosFallidos);
        cardContenedor = findViewById(R.id.cardContenedor);
        progressCambioPeriodo = findViewById(R.id.progressCambioPeriodo);
        txtCargandoCambioPeriodo = findViewById(R.id.txtCargandoCambioPeriodo);
        txtErrorCambioPeriodo = findViewById(R.id.txtErrorCambioPeriodo);
        imgPrimerLugar = findViewById(R.id.imgPrimerLugar);
        imgSegundoLugar = findViewById(R.id.imgSegundoLugar);
        imgTercerLugar = findViewById(R.id.imgTercerLugar);
        recycler = findViewById(R.id.listaRanking);
        contenedor = findViewById(R.id.contenedorRanking);
        trofeoPrimerLugar = findViewById(R.id.trofeoPrimerLugar);
        trofeoSegundoLugar = findViewById(R.id.trofeoSegundoLugar);
        trofeoTercerLugar = findViewById(R.id.trofeoTercerLugar);
        spinnerFiltro = findViewById(R.id.spinnerFiltro);
        initEvents();
    }

    /** Encargado de configurar los eventos que le pertenecen a los objetos del layout. **/
    public void initEvents(){
        //Este metodo se encarga de escuchar cuando el usuario cambia la opcion para el ranking y se la pasa al servicio web para su búsqueda.
        spinnerFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Setting the adapter in onCreate fires onItemSelected once without user
                    // action. The flag skips that call, because onCreate already requested the
                    // default period. The first entry of lista_filtro_ranking and the "hoy" in
                    // onCreate must stay in step.
                    if(!esPrimerLlamado) {
                        cambiarVisibilidadPorCambioDePeriodo();
                        // The item's display text is sent as-is as the periodo parameter, so the
                        // array strings must be values the service accepts.
                        getRankingFromWS(parent.getItemAtPosition(pos).toString());
                    }
                    esPrimerLlamado = false;
                }
                public void onNothingSelected(AdapterView<?> parent){}
        });
    }

    /** Hace la respectiva consulta al servicio web. **/
    private void getRankingFromWS(String periodo){
        RequestQueue cola = Utils.obtenerCola(this);//Se obtiene la cola de volley de la aplicacion
        String url = "ranking_siteequivocas.php?periodo="+periodo;//Asignamos a la variable url la dirección relacionada con nuestro servicio web
        String base_URL = getString(R.string.BASE_URL);//Obtenemos la dirección base.
        StringRequest servicio = new StringRequest(Request.Method.GET, base_URL + url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {//Este metodo se encarga de escuchar la respuesta.
                try {
                    JSONObject objetoJSON = new JSONObject(response);
                    items = new LinkedList<>();
                    // items stays empty when exito is false or objeto is null. mostrarResultado
                    // then shows the failure container instead of the list.
                    if (objetoJSON.getBoolean("exito") && !objetoJSON.isNull("objeto") ){
                        JSONArray arregloJSON = objetoJSON.getJSONArray("objeto");
                        for(int y = 0; y < arregloJSON.length(); y++) {
                            Gson gson = new Gson();
                            RankingSiTeEquivocasDTO rankingModel = gson.fromJson(arregloJSON.getString(y), RankingSiTeEquivocasDTO.class);
                            items.add(rankingModel);
                        }
                    }
                    // The server's comentario becomes the error text, but it is only visible when
                    // the list came back empty.
                    if (!objetoJSON.isNull("comentario"))
                        txtErrorCambioPeriodo.setText(objetoJSON.getString("comentario"));
                    mostrarResultado();
                }catch(Exception e){
                    // The text is set before mostrarFallo makes the error view visible.
                    txtErrorCambioPeriodo.setText(getString(R.string.error_carga_ranking));
                    mostrarFallo();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//Si es que ocurre algun error mostramos el mensaje de error en la vista.
                txtErrorCambioPeriodo.setText(getString(R.string.error_carga_ranking));
                mostrarFallo();
            }
        });
        // Volley adds timeout × multiplier to the timeout after each retry. With 15000 ms, one
        // retry and a multiplier of 1, the worst case is 15000 + 30000 = 45000 ms before the error
        // listener runs.
        servicio.setRetryPolicy(new DefaultRetryPolicy( 15000,//Cuanto tiempo, en milisegundos, esperá antes de agotar el tiempo de solicitud. Por defecto, Volley, va a usar un tiempo inicial de 2500 milisegundos.
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //El número de veces que la solicitud se va a reintentar. El valor por defecto es 1.
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) //Un factor de multiplicación usado para generar el time-out entre solicitudes. En este caso valdrá 1 por lo que el timeout nunca cambiará. Por defecto, Volley utiliza 1.
        );
        cola.add(servicio);//Ejecutamos el servicio web
    }

    /** Al completarse la carga de de datos por parte del ranking, oculta todos los progres
     * y muestra los resultados que otorgo el servicio web. **/
    private void mostrarResultado() throws Exception{
        pgRanking.setVisibility(View.GONE);
        txtCargando.setVisibility(View.GONE);
        cardContenedor.setVisibility(View.VISIBLE);
        contenedor.setVisibility(View.VISIBLE);
        progressCambioPeriodo.setVisibility(View.GONE);
        txtCargandoCambioPeriodo.setVisibility(View.GONE);

        if(items != null && items.size() > 0) {
            definirPodio(items);
            // Each successful load sets a new layout manager and a new adapter over the current
            // items list.
            recycler.setHasFixedSize(true);
            manager = new LinearLayoutManager(this);
            recycler.setLayoutManager(manager);
            cargarRecycler();
            contenedorResultdosFallidos.setVisibility(View.GONE);
            txtErrorCambioPeriodo.setVisibility(View.GONE);
        }else {
            contenedorResultdosFallidos.setVisibility(View.VISIBLE);
            txtErrorCambioPeriodo.setVisibility(View.VISIBLE);

            // An empty result reuses the first-place image for the gasoline icon. The next period
            // change hides it, and a later successful load replaces it with a photo.
            imgPrimerLugar.setImageResource(R.drawable.ic_gasoline);
            imgPrimerLugar.setVisibility(View.VISIBLE);
        }
        // The spinner is disabled in onCreate and in cambiarVisibilidadPorCambioDePeriodo. Both the
        // result path and mostrarFallo must re-enable it, or the filter stays locked.
        spinnerFiltro.setEnabled(true);
        spinnerFiltro.setClickable(true);
    }

    /** Si el usuario cambia el periodo de las estadisticas, limpia el recycler de la lista, oculta los objetos del ranking y
     * prepara el progress para el nuevo periodo. **/
    private void cambiarVisibilidadPorCambioDePeriodo(){
        spinnerFiltro.setEnabled(false);
        spinnerFiltro.setClickable(false);
        trofeoPrimerLugar.setVisibility(View.INVISIBLE);
        trofeoSegundoLugar.setVisibility(View.INVISIBLE);
        trofeoTercerLugar.setVisibility(View.INVISIBLE);

        imgPrimerLugar.setVisibility(View.INVISIBLE);
        imgSegundoLugar.setVisibility(View.INVISIBLE);
        imgTercerLugar.setVisibility(View.INVISIBLE);
        cardContenedor.setVisibility(View.GONE);
        pgRanking.setVisibility(View.GONE);
        txtCargando.setVisibility(View.GONE);

        txtErrorCambioPeriodo.setVisibility(View.GONE);
        contenedorResultdosFallidos.setVisibility(View.VISIBLE);
        progressCambioPeriodo.setVisibility(View.VISIBLE);
        txtCargandoCambioPeriodo.setVisibility(View.VISIBLE);

        // items is only non-empty after a load that went on to build the adapter in
        // cargarRecycler. This guard keeps notifyDataSetChanged from running on a null adapter.
        if(items != null && items.size() > 0) {
            items.clear();
            adapter.notifyDataSetChanged();//Limpiamos y resteamos el adaptador.
        }
    }

    /** Carga con Picasso las fotografías y define el usuario que fue el primer, segundo o tercer lugar.
     * @param items : Datos por la cual se define el podio. **/
    private void definirPodio(List<RankingSiTeEquivocasDTO> items)throws Exception{
        // One placeholder drawable is shared by the three podium images.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(imgPrimerLugar.getContext());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        // Only indexes 0 to 2 are used. With fewer than three entries, the missing places keep the
        // visibility they had before, which is invisible after a period change.
        for(int x = 0; x < items.size(); x++){
            //Primer Lugar
            if(x == 0) {
                try {
                    Picasso.get().load(items.get(0).getUrlFotoPerfil())
                            .placeholder(circularProgressDrawable)
                            .error(R.drawable.ic_person)
                            .transform(new CircleTransform())
                            .priority(Picasso.Priority.HIGH)
                            .into(imgPrimerLugar);
                }catch (Exception e){
                    imgPrimerLugar.setImageResource(R.drawable.ic_person);
                }
                trofeoPrimerLugar.setVisibility(View.VISIBLE);
                imgPrimerLugar.setVisibility(View.VISIBLE);
            }

            //Segundo lugar
            if(x == 1) {
                try{
                    Picasso.get().load(items.get(1).getUrlFotoPerfil())
                            .placeholder(circularProgressDrawable)
                            .error(R.drawable.ic_person)
                            .transform(new CircleTransform())
                            .priority(Picasso.Priority.HIGH)
                            .into(imgSegundoLugar);
                }catch (Exception e){
                    imgSegundoLugar.setImageResource(R.drawable.ic_person);
                }
                trofeoSegundoLugar.setVisibility(View.VISIBLE);
                imgSegundoLugar.setVisibility(View.VISIBLE);
            }

            //Tercer lugar
            if(x == 2) {
                try {
                    Picasso.get().load(items.get(2).getUrlFotoPerfil())
                            .placeholder(circularProgressDrawable)
                            .error(R.drawable.ic_person)
                            .transform(new CircleTransform())
                            .priority(Picasso.Priority.HIGH)
                            .into(imgTercerLugar);
                }catch (Exception e){
                    imgTercerLugar.setImageResource(R.drawable.ic_person);
                }
                trofeoTercerLugar.setVisibility(View.VISIBLE);
                imgTercerLugar.setVisibility(View.VISIBLE);
            }

            // The break happens at index 3, so the loop never runs beyond four entries.
            if(x > 2)//Si el ranking ya paso del tercer lugar ya no es necario ver que se le carga a los demas objetos en el podio
                break;
        }
    }

    /** Si el W.S. otorgo algún error en la consulta hace visible una imagen y el mensaje de error.*/
    private void mostrarFallo(){
        // Hides both kinds of progress indicator, because a failure can come from the first load
        // or from a period change.
        pgRanking.setVisibility(View.GONE);
        txtCargando.setVisibility(View.GONE);
        progressCambioPeriodo.setVisibility(View.GONE);
        txtCargandoCambioPeriodo.setVisibility(View.GONE);

        contenedor.setVisibility(View.VISIBLE);
        contenedorResultdosFallidos.setVisibility(View.VISIBLE);
        txtErrorCambioPeriodo.setVisibility(View.VISIBLE);
        imgPrimerLugar.setImageResource(R.drawable.ic_gasoline);
        imgPrimerLugar.setVisibility(View.VISIBLE);
        spinnerFiltro.setEnabled(true);
        spinnerFiltro.setClickable(true);
    }

    /** Se encarga de cargar el recycler.**/
    private void cargarRecycler(){
        adapter = new RankingSiTeEquivocasAdapter(items);
        recycler.setAdapter(adapter);
    }
}
