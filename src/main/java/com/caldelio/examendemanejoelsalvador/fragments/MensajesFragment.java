/*
 * Shows the locally stored messages in a list. It reloads them from SQLite on a background task
 * when the screen resumes, on pull-to-refresh, and whenever a local MENSAJE_RECIBIDO broadcast
 * arrives while the screen is resumed. The CargarNotificaciones task first dismisses the app's
 * status-bar notifications, then on the main thread hands the rows to the items field and builds a
 * fresh adapter, or shows the empty tray. Swiping a row deletes that one message, and the delete
 * button deletes them all, each only after a confirmation dialog. Both deletes write through
 * NotificacionDao on a handle of their own and then edit items and the adapter in place. The
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.caldelio.examendemanejoelsalvador.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.adapters.NotificacionesAdapter;
import com.caldelio.examendemanejoelsalvador.dao.NotificacionDao;
import com.caldelio.examendemanejoelsalvador.database.ExamenDbHelper;
import com.caldelio.examendemanejoelsalvador.dto.MensajeDto;

import java.util.List;

public class MensajesFragment extends Fragment {
    /**
     * Created once per view in onCreateView and used by every background load to open its database
     * handle.
     */
    ExamenDbHelper dbHelper;
    /**
     * Handle that each background load opens and closes. The delete dialogs use local handles
     * instead of this field.
     */
    SQLiteDatabase db;

    private LinearLayout bandejaVacia;
    private ProgressBar progressBar;
    private TextView txtCargando;
    private RecyclerView recycler;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager manager;

    /**
     * Action of the local broadcast this screen listens for. onResume here and in RankigFragment
     * also sends it.
     */
    public static final String MENSAJE_RECIBIDO = "NEW_NOTIFICATION";
    /**
     * Rows the adapter shows. Each finished load replaces it, with null when the read failed, and
     * the delete handlers edit it in place.
     */
    private List<MensajeDto> items;

    private SwipeRefreshLayout refrescar;
    private ImageButton btnBorrar;

    /**
     * Built in initEvents, so it already exists when onResume registers it.
     */
    private BroadcastReceiver broadcastReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mensajes, container, false);

        init(view);
        initEvents();

        // The empty tray and the delete button stay hidden until the first load decides which of
        // them applies.
        bandejaVacia.setVisibility(View.GONE);
        btnBorrar.setVisibility(View.GONE);

        // Instancia para acceso a SQLite
        dbHelper = new ExamenDbHelper(getContext());

        return view;
    }

    private void init(View view) {
        bandejaVacia = view.findViewById(R.id.bandejaVacia);
        recycler = view.findViewById(R.id.listaMensajes);
        progressBar = view.findViewById(R.id.pbMensajes);
        txtCargando = view.findViewById(R.id.txtCargando);
        refrescar = view.findViewById(R.id.refrescar);
        btnBorrar = view.findViewById(R.id.btnBorraMensaje);
    }

    private void initEvents() {
        refrescar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator this gesture shows is turned off at the end of
                // onPostExecute.
                new CargarNotificaciones().execute();
            }
        });

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(MENSAJE_RECIBIDO)) {
                    // Skips a reload while a pull-to-refresh load is still running.
                    if(!refrescar.isRefreshing()){
                        new CargarNotificaciones().execute();
                    }
                }
            }
        };

        btnBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    try {
                        new MaterialAlertDialogBuilder(getContext())
                                .setCancelable(false)
                                .setMessage(getResources().getString(R.string.borrar_mensajes))
                                .setTitle(getResources().getString(R.string.borrar_todos_titulo))
                                .setPositiveButton(getResources().getString(R.string.borrar_aceptar), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        // Passes null instead of an id. The local list is then
                                        // emptied in full, so the screen assumes every stored
                                        // message is gone. The delete has a handle of its
                                        // own, so a load running in the background can't
                                        // close it under the delete.
                                        SQLiteDatabase db = new ExamenDbHelper(getContext()).getReadableDatabase();
                                        NotificacionDao ndao = new NotificacionDao();
                                        ndao.eliminarNotificacion(null, db);
                                        db.close();

                                        // Right after clear the size check below always holds, so
                                        // a delete-all always ends with the broadcast and a
                                        // reload. The reload then shows the empty tray and hides
                                        // this button, or shows whatever rows the table still
                                        // holds.
                                        items.clear();
                                        adapter.notifyDataSetChanged();
                                        if(items.size() == 0 ){
                                            Intent intent = new Intent(MensajesFragment.MENSAJE_RECIBIDO);
                                            // This fragment's own receiver also gets the broadcast
                                            // and starts a further load unless a pull-to-refresh
                                            // is showing.
                                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                            new CargarNotificaciones().execute();
                                        }
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.borrar_cancelar), null)
                                .show();

                    }catch (SQLiteException ex){

                    }
                }

        });

        // The drag flags are the idle constant, which is 0, so rows can't be dragged. A swipe to
        // either side counts as a delete request.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, int direction) {
                // The position and id are captured at swipe time because the dialog callbacks run
                // later. The id comes from the view holder, not from items.
                final int position = viewHolder.getAdapterPosition();
                final int idNotificacion = ((NotificacionesAdapter.NotificacionViewHolder)viewHolder).idNotificacion;

                try {
                    // The dialog can't be dismissed by tapping outside, so the user must pick
                    // confirm or cancel. Only the cancel branch puts the swiped row back.
                    new MaterialAlertDialogBuilder(getContext())
                            .setCancelable(false)
                            .setMessage(getResources().getString(R.string.borrar_mensaje))
                            .setTitle(getResources().getString(R.string.borrar_titulo))
                            .setPositiveButton(getResources().getString(R.string.borrar_aceptar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    SQLiteDatabase db = new ExamenDbHelper(getContext()).getReadableDatabase();
                                    NotificacionDao ndao = new NotificacionDao();
                                    ndao.eliminarNotificacion(idNotificacion, db);
                                    db.close();

                                    // Removes the row at the captured position and reports that
                                    // same position, so the list and the adapter stay in step.
                                    // When the last row goes, a reload switches the screen to the
                                    // empty tray.
                                    items.remove(position);
                                    adapter.notifyItemRemoved(position);
                                    if(items.size() == 0){
                                        new CargarNotificaciones().execute();
                                    }

                                    // The receiver, registered while the screen is resumed,
                                    // answers this with a reload unless a pull-to-refresh is
                                    // showing.
                                    Intent intent = new Intent(MensajesFragment.MENSAJE_RECIBIDO);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.borrar_cancelar), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Rebinds the swiped row, which draws it back in place after
                                    // the user cancels.
                                    adapter.notifyItemChanged(position);
                                }
                            })
                            .show();
                }catch (SQLiteException ex){

                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recycler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a load right away. The receiver is registered before the broadcast below is sent,
        // so it also receives that broadcast and starts a second load unless a pull-to-refresh is
        // showing.
        new CargarNotificaciones().execute();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter(MENSAJE_RECIBIDO));

        Intent intent = new Intent(MensajesFragment.MENSAJE_RECIBIDO);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so broadcasts start no loads while the screen is
        // paused.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Reads the messages off the main thread and applies them on it. As an inner class it reads
     * and writes the fragment's fields directly.
     */
    private class CargarNotificaciones extends AsyncTask<Void, Void, List<MensajeDto>> {

        @Override
        protected List<MensajeDto> doInBackground(Void... voids) {
            try {
                // cancelAll dismisses every notification this app has shown. Any exception here,
                // such as getActivity returning null after a detach, is swallowed so the load
                // still runs.
                NotificationManager nt = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                nt.cancelAll();
            }catch (Exception ex){

            }


            // The list is handed to items on the main thread, in onPostExecute, together with
            // the adapter, so a delete always works on the list that the adapter shows.
            List<MensajeDto> items;
            try {
                // Stores the handle in the shared db field, which the finally block reads to close
                // it.
                db = dbHelper.getReadableDatabase();
                NotificacionDao ndao = new NotificacionDao();
                items = ndao.seleccionarMensajes(db);
            } catch(SQLiteException ex){
                // A null result makes onPostExecute take the empty-tray branch.
                items = null;
            } finally {
                try {
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception ex) {
                }
            }

            return items;
        }

        @Override
        protected void onPostExecute(List<MensajeDto> mensajes) {
            // Assigns the outer items field even when the result is null or empty. The delete
            // handlers then edit this list.
            items = mensajes;
            progressBar.setVisibility(View.GONE);
            txtCargando.setVisibility(View.GONE);

            // For a non-empty result, every load builds a new layout manager and a new adapter
            // over this list, replacing the previous ones.
            if(mensajes != null && mensajes.size() > 0){
                bandejaVacia.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                btnBorrar.setVisibility(View.VISIBLE);

                recycler.setHasFixedSize(true);
                manager = new LinearLayoutManager(getContext());
                recycler.setLayoutManager(manager);
                adapter = new NotificacionesAdapter(mensajes);
                recycler.setAdapter(adapter);
            } else {
                recycler.setVisibility(View.GONE);
                bandejaVacia.setVisibility(View.VISIBLE);
                btnBorrar.setVisibility(View.GONE);
            }

            // Ends the pull-to-refresh indicator, however this load was started.
            refrescar.setRefreshing(false);
        }
    }
}
