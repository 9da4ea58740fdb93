/*
 * Loads a ranking of users for a chosen period from a web service. It shows the first three on a
 * podium of profile photos, above a list of all of them. onCreateView requests the "hoy" period at
 * once, and later periods come from the spinner, whose listener skips its first call through
 * esPrimerLlamado. Each request disables the spinner, and the request always ends in
 * mostrarResultado or mostrarFallo, which hide the loaders and enable the spinner again. The
 * parsed rows live in items, which the podium, the list adapter and the period-change reset all
 * use. Tapping a row opens PerfilActivity with that row's data.
 */
package com.caldelio.examendemanejoelsalvador.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.caldelio.examendemanejoelsalvador.activities.PerfilActivity;
import com.caldelio.examendemanejoelsalvador.adapters.RankingAdapter;
import com.caldelio.examendemanejoelsalvador.dto.LogExamen;
import com.caldelio.examendemanejoelsalvador.dto.RankingDTO;
import com.caldelio.examendemanejoelsalvador.utils.CircleTransform;
import com.caldelio.examendemanejoelsalvador.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankigFragment extends Fragment {
    private RecyclerView recycler;
    private RankingAdapter adapter;
    private RecyclerView.LayoutManager manager;
    private ImageView imgPrimerLugar;
    private ImageView imgSegundoLugar;
    private ImageView imgTercerLugar;
    private ProgressBar pgRanking;
    private ProgressBar progressCambioPeriodo;
    private TextView txtCargando;
    private TextView txtCargandoCambioPeriodo;
    private TextView txtErrorCambioPeriodo;
    private RelativeLayout contenedor;
    private RelativeLayout contenedorResultdosFallidos;
    private RelativeLayout cardContenedor;
    private ImageView trofeoPrimerLugar;
    private ImageView trofeoSegundoLugar;
    private ImageView trofeoTercerLugar;
    private AppCompatSpinner spinnerFiltro;

    /**
     * Sent as the fromActivity extra when a tapped row opens PerfilActivity.
     */
    public static final String fromActivity = "com.caldelio.examendemanejoelsalvador.activities.Ranking";

    /**
     * Every response that gets as far as parsing replaces this with a new list. It is cleared in
     * place when another period is chosen.
     */
    private List<RankingDTO> items;

    /**
     * onCreateView sets it back to true, and the first spinner callback sets it to false.
     */
    private boolean esPrimerLlamado = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ranking, container, false);

        init(view);
        // The spinner entries come from lista_filtro_ranking. The display text of the chosen entry
        // is sent as the period value.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(spinnerFiltro.getContext(), R.array.lista_filtro_ranking,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFiltro.setAdapter(adapter);
        // Loads the initial period directly. The spinner's automatic first selection does not
        // trigger a second request, also when the view is made again, and the spinner stays
        // disabled until this first load ends.
        esPrimerLlamado = true;
        spinnerFiltro.setEnabled(false);
        spinnerFiltro.setClickable(false);
        getRankingFromWS("hoy");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any receiver registered for this action at the time reacts to it, such as
        // MensajesFragment's while that fragment is resumed.
        Intent intent = new Intent(MensajesFragment.MENSAJE_RECIBIDO);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void init(View view){
        pgRanking = view.findViewById(R.id.pbRanking);
        txtCargando = view.findViewById(R.id.txtCargando);

        contenedorResultdosFallidos = view.findViewById(R.id.contenedorResultdosFallidos);
        cardContenedor = view.findViewById(R.id.cardContenedor);

        progressCambioPeriodo = view.findViewById(R.id.progressCambioPeriodo);
        txtCargandoCambioPeriodo = view.findViewById(R.id.txtCargandoCambioPeriodo);
        txtErrorCambioPeriodo = view.findViewById(R.id.txtErrorCambioPeriodo);


        imgPrimerLugar = view.findViewById(R.id.imgPrimerLugar);
        imgSegundoLugar = view.findViewById(R.id.imgSegundoLugar);
        imgTercerLugar = view.findViewById(R.id.imgTercerLugar);

        recycler = view.findViewById(R.id.listaRanking);

        contenedor = view.findViewById(R.id.contenedorRanking);

        trofeoPrimerLugar = view.findViewById(R.id.trofeoPrimerLugar);
        trofeoSegundoLugar = view.findViewById(R.id.trofeoSegundoLugar);
        trofeoTercerLugar = view.findViewById(R.id.trofeoTercerLugar);

        spinnerFiltro = view.findViewById(R.id.spinnerFiltro);

        // The spinner listener is attached here, before onCreateView gives the spinner its
        // adapter.
        initEvents();
    }

    public void initEvents(){
        spinnerFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each later selection resets the screen to the period-change loader and then
                // requests the chosen entry's text as the period.
                if (!esPrimerLlamado) {
                    cambiarVisibilidadPorCambioDePeriodo();
                    getRankingFromWS(parent.getItemAtPosition(position).toString());
                }
                esPrimerLlamado = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void getRankingFromWS(String fecha){
        RequestQueue queue = Utils.obtenerCola(getContext());

        // For the first load the URL is BASE_URL followed by ranking_v2.php?periodo=hoy.
        String rutaRelativa = "ranking_v2.php?periodo=" + fecha;

        String ruta = getString(R.string.BASE_URL) + rutaRelativa;
        StringRequest request = new StringRequest(Request.Method.GET, ruta,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONObject respuesta = new JSONObject(response);
                            // A new list is made for each response. If exito is false or objeto is
                            // null it stays empty, and mostrarResultado then shows the no-results
                            // state.
                            items = new LinkedList<>();

                            if(respuesta.getBoolean("exito") && !respuesta.isNull("objeto")){
                                JSONArray usuarios = respuesta.getJSONArray("objeto");

                                for(int i = 0; i < usuarios.length(); i++){
                                    // Each array element is read back as JSON text and mapped by
                                    // Gson to a RankingDTO. The server's order is kept, so the
                                    // first three entries fill the podium.
                                    RankingDTO user = new Gson().fromJson(usuarios.getString(i), RankingDTO.class);
                                    items.add(user);
                                }
                            }

                            // comentario is written to the error text whatever exito says.
                            // mostrarResultado shows that text only when the list is empty.
                            if(!respuesta.isNull("comentario"))
                                txtErrorCambioPeriodo.setText(respuesta.getString("comentario"));

                            mostrarResultado();
                        }catch (Exception ex){
                            // This catch takes JSON errors and also anything mostrarResultado or
                            // definirPodio throws, and switches to the failure view with the
                            // generic message.
                            txtErrorCambioPeriodo.setText(getString(R.string.error_carga_ranking));
                            mostrarFallo();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    txtErrorCambioPeriodo.setText(getString(R.string.error_carga_ranking));
                    mostrarFallo();
                }catch (Exception exception) {
                    // If setting the message or the views throws, the failure is sent to
                    // Utils.insertarLogWs instead of being shown.
                    Utils.insertarLogWs(new LogExamen("No fue posible cargar la información del ranking " + exception.getMessage(), "error"), getContext());
                }
            }
        });
        // Each attempt waits up to 15000 ms, and Volley's default retry count and backoff
        // multiplier apply.
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * FUNCIÓN PARA MOSTRAR EL RANKING CARGADO DE ÉXITO.
     */
    private void mostrarResultado() throws Exception{
        // Hides both the first-load loader and the period-change loader, whichever of the two was
        // shown.
        pgRanking.setVisibility(View.GONE);
        txtCargando.setVisibility(View.GONE);
        cardContenedor.setVisibility(View.VISIBLE);
        contenedor.setVisibility(View.VISIBLE);

        progressCambioPeriodo.setVisibility(View.GONE);
        txtCargandoCambioPeriodo.setVisibility(View.GONE);

        if(items != null && items.size() > 0){
            // The podium is filled before the list. If definirPodio throws, the list setup is
            // skipped and the catch in onResponse shows the failure view.
            definirPodio(items);
            recycler.setHasFixedSize(true);
            manager = new LinearLayoutManager(getContext());
            recycler.setLayoutManager(manager);
            cargarRecycler();

            contenedorResultdosFallidos.setVisibility(View.GONE);
            txtErrorCambioPeriodo.setVisibility(View.GONE);
        } else{
            // An empty result shows the no-results container with the current message text, and
            // ic_gasoline takes the first-place slot.
            contenedorResultdosFallidos.setVisibility(View.VISIBLE);
            txtErrorCambioPeriodo.setVisibility(View.VISIBLE);
            imgPrimerLugar.setImageResource(R.drawable.ic_gasoline);
            imgPrimerLugar.setVisibility(View.VISIBLE);
        }

        // Re-enables the spinner that onCreateView or cambiarVisibilidadPorCambioDePeriodo
        // disabled, so another period can be requested.
        spinnerFiltro.setEnabled(true);
        spinnerFiltro.setClickable(true);
    }

    private void cambiarVisibilidadPorCambioDePeriodo(){
        // Locks the spinner until mostrarResultado or mostrarFallo unlocks it, so only one period
        // request is pending at a time.
        spinnerFiltro.setEnabled(false);
        spinnerFiltro.setClickable(false);

        // Hides every podium slot, so slots that the next result doesn't fill, when it has fewer
        // than three rows, stay hidden.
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

        // The period-change loader is shown inside the failure container, while the ranking card
        // is hidden.
        contenedorResultdosFallidos.setVisibility(View.VISIBLE);
        progressCambioPeriodo.setVisibility(View.VISIBLE);
        txtCargandoCambioPeriodo.setVisibility(View.VISIBLE);

        // Clears the previous period's rows and notifies the adapter, so the list is empty while
        // the new period loads.
        if(items != null && items.size() > 0){
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * FUNCION PARA DEFINIR EL PODIO.
     * @param usuarios lista de usuarios recibidos por el WebService.
     * @throws Exception posibilidad de error
     */
    private void definirPodio(List<RankingDTO> usuarios) throws Exception{
        // One spinner drawable serves as the placeholder for all three podium photos.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(this.imgPrimerLugar.getContext());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        // Only indices 0 to 2 do anything, and the loop stops at i == 3. For example, with two
        // users the first and second slots are filled, and the third stays as
        // cambiarVisibilidadPorCambioDePeriodo left it.
        for(int i = 0; i < usuarios.size(); i++){
            if(i == 0) {
                try {
                    // Picasso loads the photo in the background, showing the placeholder meanwhile
                    // and ic_person if loading fails, and passes the image through
                    // CircleTransform.
                    Picasso.get()
                            .load(usuarios.get(0).getUrlFotoPerfil())
                            .placeholder(circularProgressDrawable)
                            .error(R.drawable.ic_person)
                            .transform(new CircleTransform())
                            .priority(Picasso.Priority.HIGH)
                            .into(imgPrimerLugar);
                } catch (Exception ex) {
                    // Catches exceptions thrown while the request is being built, and gives the
                    // slot the default icon at once.
                    imgPrimerLugar.setImageResource(R.drawable.ic_person);
                }

                trofeoPrimerLugar.setVisibility(View.VISIBLE);
                imgPrimerLugar.setVisibility(View.VISIBLE);
            }

            if(i == 1) {
                try {
                    Picasso.get()
                            .load(usuarios.get(1).getUrlFotoPerfil())
                            .placeholder(circularProgressDrawable)
                            .error(R.drawable.ic_person)
                            .transform(new CircleTransform())
                            .priority(Picasso.Priority.HIGH)
                            .into(imgSegundoLugar);
                } catch (Exception ex) {
                    imgSegundoLugar.setImageResource(R.drawable.ic_person);
                }

                trofeoSegundoLugar.setVisibility(View.VISIBLE);
                imgSegundoLugar.setVisibility(View.VISIBLE);
            }

            if(i == 2) {
                try {
                    Picasso.get()
                            .load(usuarios.get(2).getUrlFotoPerfil())
                            .placeholder(circularProgressDrawable)
                            .error(R.drawable.ic_person)
                            .transform(new CircleTransform())
                            .priority(Picasso.Priority.HIGH)
                            .into(imgTercerLugar);
                } catch (Exception ex) {
                    imgTercerLugar.setImageResource(R.drawable.ic_person);
                }

                trofeoTercerLugar.setVisibility(View.VISIBLE);
                imgTercerLugar.setVisibility(View.VISIBLE);
            }

            if(i > 2)
                break;
        }
    }

    /**
     * FUNCION PARA MOSTRAR ALGÚN POSIBLE FALLO.
     */
    private void mostrarFallo(){
        // Works like the empty branch of mostrarResultado but leaves cardContenedor as it is. It
        // also re-enables the spinner so another period can be tried.
        pgRanking.setVisibility(View.GONE);
        txtCargando.setVisibility(View.GONE);
        progressCambioPeriodo.setVisibility(View.GONE);
        txtCargandoCambioPeriodo.setVisibility(View.GONE);

        contenedor.setVisibility(View.VISIBLE);
        contenedorResultdosFallidos.setVisibility(View.VISIBLE);
        txtErrorCambioPeriodo.setVisibility(View.VISIBLE);
        // ic_gasoline in the first-place slot is the image shown for a failed load.
        imgPrimerLugar.setImageResource(R.drawable.ic_gasoline);
        imgPrimerLugar.setVisibility(View.VISIBLE);
        spinnerFiltro.setEnabled(true);
        spinnerFiltro.setClickable(true);
    }

    /**
     * FUNCIÓN PARA AGREGAR EL EVENTO CLICK AL RCYCLERVIEW.
     */
    private void cargarRecycler(){
        // A new adapter over items is made on every successful load and replaces the previous one.
        adapter = new RankingAdapter(items);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the tapped row's view to its adapter position and reads the entry from the
                // adapter's own list.
                int index = recycler.getChildAdapterPosition(view);
                RankingDTO user = adapter.getItems().get(index);

                Intent i = new Intent(getContext(), PerfilActivity.class);
                i.putExtra("fromActivity", RankigFragment.fromActivity);
                // The whole RankingDTO is passed under the "userId" key.
                i.putExtra("userId", user);
                startActivity(i);

                // The click is logged through Utils.insertarLogWs after the profile screen is
                // started.
                Utils.insertarLogWs(new LogExamen("Se dio click a usuario: " + user.toString(), "info"), getContext());
            }
        });
        recycler.setAdapter(adapter);
    }
}
