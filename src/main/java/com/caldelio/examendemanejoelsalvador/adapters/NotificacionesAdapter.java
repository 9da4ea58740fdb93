/*
 * Binds each message of a list to a row built from item_notificacion, showing its header, title
 * and date. The header is bold when activa is 1. Each row's holder remembers the bound message id,
 * and a tap opens DetalleMensajeActivity with that id as the "idNotificacion" extra.
 */
package com.caldelio.examendemanejoelsalvador.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.activities.DetalleMensajeActivity;
import com.caldelio.examendemanejoelsalvador.dto.MensajeDto;

import java.util.List;

/**
 * Una fila por mensaje de la bandeja; los no leidos van en negrita. Un toque abre el detalle.
 */
public class NotificacionesAdapter extends RecyclerView.Adapter<NotificacionesAdapter.NotificacionViewHolder> {

    /**
     * The list is kept by reference, so the adapter shows whatever it holds at bind time. Changes
     * need a notify call to appear.
     */
    private final List<MensajeDto> items;

    public NotificacionesAdapter(List<MensajeDto> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public NotificacionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificacion, parent, false);
        return new NotificacionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificacionViewHolder holder, int position) {
        MensajeDto mensaje = items.get(position);
        // The id is stored on the holder because the click listener is set once per view and reads
        // this field at tap time. A recycled row therefore opens the message it currently shows.
        holder.idNotificacion = mensaje.getIdNotificacion();
        holder.txtCabecera.setText(mensaje.getCabecera());
        holder.txtTitulo.setText(mensaje.getTitulo());
        holder.txtFecha.setText(mensaje.getFecha());
        // Both styles are set explicitly because a recycled row that was bold must go back to
        // normal for a read message.
        holder.txtCabecera.setTypeface(null, mensaje.getActiva() == 1 ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class NotificacionViewHolder extends RecyclerView.ViewHolder {

        public int idNotificacion;
        TextView txtCabecera, txtTitulo, txtFecha;

        NotificacionViewHolder(View view) {
            super(view);
            txtCabecera = view.findViewById(R.id.txtCabecera);
            txtTitulo = view.findViewById(R.id.txtTitulo);
            txtFecha = view.findViewById(R.id.txtFecha);
            view.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), DetalleMensajeActivity.class);
                intent.putExtra("idNotificacion", idNotificacion);
                v.getContext().startActivity(intent);
            });
        }
    }
}
