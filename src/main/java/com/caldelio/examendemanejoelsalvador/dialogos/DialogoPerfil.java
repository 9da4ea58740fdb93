/*
 * Builds a dialog from the dialog_perfil layout and, when the fragment's arguments carry a
 * non-empty string under the key mensajeError, shows that string in the txtError view.
 * onCreateDialog stores the argument in mensaje before calling mostrarInformacion, because that
 * method reads the field rather than taking the text as a parameter.
 */
package com.caldelio.examendemanejoelsalvador.dialogos;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.caldelio.examendemanejoelsalvador.R;

public class DialogoPerfil extends DialogFragment
{
    String mensaje;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Expects arguments to have been set on the fragment before it is shown. A missing key
        // yields null, which leaves txtError as the layout defines it.
        mensaje = getArguments().getString("mensajeError",null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_perfil, null);

        mostrarInformacion(view);
        builder.setView(view);
        return builder.create();
    }

    private void mostrarInformacion(View view) {
        TextView txtError = view.findViewById(R.id.txtError);
        // Null or empty text skips setText, so txtError keeps the layout's own text.
        if (mensaje != null && !mensaje.equals("")) {
            txtError.setText(mensaje);
        }
    }
    
}
