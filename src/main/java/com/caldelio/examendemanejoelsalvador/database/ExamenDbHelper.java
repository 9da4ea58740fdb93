/*
 * Builds and upgrades the app's SQLite database. On first creation, initDB creates the category
 * and question tables. It fills them by decrypting each line of two asset files into an SQL
 * statement and running it, then adds a notification table with one welcome message. onCreate then
 * adds six result-history tables. On upgrade, the category, question and notification tables and
 * two other legacy table names are dropped and rebuilt through the same initDB path, while the
 * history tables are left alone so stored results remain. Errors are reported through
 * Utils.insertarLogWs, which needs the context saved by the constructor.
 */
package com.caldelio.examendemanejoelsalvador.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.caldelio.examendemanejoelsalvador.R;
import com.caldelio.examendemanejoelsalvador.cipher.AesCipher;
import com.caldelio.examendemanejoelsalvador.dao.NotificacionDao;
import com.caldelio.examendemanejoelsalvador.dto.LogExamen;
import com.caldelio.examendemanejoelsalvador.dto.MensajeDto;
import com.caldelio.examendemanejoelsalvador.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ExamenDbHelper extends SQLiteOpenHelper {

	/**
	 * A null factory makes SQLite use its default cursor type.
	 */
	private static SQLiteDatabase.CursorFactory factory = null;
	/**
	 * When this number is higher than the version stored on the device, SQLiteOpenHelper calls
	 * onUpgrade instead of onCreate.
	 */
	private static final int version = 17;
	private static final String name = "examendemanejosv";
	/**
	 * Needed for resources, assets and logging in initDB and the upgrade path, so it must be set
	 * before the database is first opened.
	 */
	private Context mContext = null;

	public ExamenDbHelper(Context context) {
		super(context, name, factory, version);
		this.mContext = context;

	}

	/**
	 * Runs only when the database file does not exist yet; content tables are loaded first, then
	 * the empty history tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		initDB(db);

		// AUTOINCREMENT keeps ids from being reused after deletes, which lets ascending _id order
		// identify the oldest result; tiempo_invertido is the only nullable column.
		String historial_prueba_libre = "CREATE TABLE historial_prueba_libre(_id\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"respuestas_correctas INTEGER NOT NULL, " +
				"respuestas_incorrectas\tINTEGER NOT NULL, " +
				"fecha TEXT NOT NULL, " +
				"nota REAL NOT NULL, " +
				"tiempo_invertido NUMERIC NULL)";
		db.execSQL(historial_prueba_libre);

		String historial_prueba_senalizacion = "CREATE TABLE historial_prueba_senalizacion(_id\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"respuestas_correctas INTEGER NOT NULL, " +
				"respuestas_incorrectas\tINTEGER NOT NULL, " +
				"fecha TEXT NOT NULL, " +
				"nota REAL NOT NULL, " +
				"tiempo_invertido NUMERIC NULL)";
		db.execSQL(historial_prueba_senalizacion);

		String historial_prueba_rgt = "CREATE TABLE historial_prueba_rgt(_id\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"respuestas_correctas INTEGER NOT NULL, " +
				"respuestas_incorrectas\tINTEGER NOT NULL, " +
				"fecha TEXT NOT NULL, " +
				"nota REAL NOT NULL, " +
				"tiempo_invertido NUMERIC NULL)";
		db.execSQL(historial_prueba_rgt);

		String historial_prueba_ltr = "CREATE TABLE historial_prueba_ltr(_id\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"respuestas_correctas INTEGER NOT NULL, " +
				"respuestas_incorrectas\tINTEGER NOT NULL, " +
				"fecha TEXT NOT NULL, " +
				"nota REAL NOT NULL, " +
				"tiempo_invertido NUMERIC NULL)";
		db.execSQL(historial_prueba_ltr);

		// The table is created as historial_empresa_exa even though the variable says prueba.
		String historial_prueba_exa = "CREATE TABLE historial_empresa_exa(_id\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"respuestas_correctas INTEGER NOT NULL, " +
				"respuestas_incorrectas\tINTEGER NOT NULL, " +
				"fecha TEXT NOT NULL, " +
				"nota REAL NOT NULL, " +
				"tiempo_invertido NUMERIC NULL)";
		db.execSQL(historial_prueba_exa);

		String historial_prueba_vmt = "CREATE TABLE historial_prueba_vmt(_id\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
				"respuestas_correctas INTEGER NOT NULL, " +
				"respuestas_incorrectas\tINTEGER NOT NULL, " +
				"fecha TEXT NOT NULL, " +
				"nota REAL NOT NULL, " +
				"tiempo_invertido NUMERIC NULL)";
		db.execSQL(historial_prueba_vmt);
	}

	/**
	 * The version numbers are not checked, so every upgrade runs the same drop-and-rebuild steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		// Each drop has its own try, so a missing table does not stop the later drops or the
		// rebuild.
		try {
			db.execSQL("DROP TABLE pregunta");
			Log.d("BASEDATOS", "Pregunta eliminada con exito");
		} catch (Exception e){
			Log.d("BASEDATOS", "No se encontro tabla pregunta");
		}

		try {
			db.execSQL("DROP TABLE respuesta");
			Log.d("BASEDATOS", "Respuesta eliminada con exito");
		} catch (Exception e){
			Log.d("BASEDATOS", "No se encontro tabla respuesta");
		}

		try {
			db.execSQL("DROP TABLE preguntas");
			Log.d("BASEDATOS", "Preguntas eliminadas con exito");
		} catch (Exception e){
			Log.d("BASEDATOS", "No se encontro tabla preguntas");
		}

		// Failures to drop categoria or notificacion go to the remote log rather than only to
		// logcat.
		try {
			db.execSQL("DROP TABLE categoria");
		} catch (Exception e){
			Utils.insertarLogWs(new LogExamen("Error detectado: " + e.getMessage(), "error"), mContext);
		}

		try {
			db.execSQL("DROP TABLE notificacion");
		} catch (Exception e){

			Utils.insertarLogWs(new LogExamen("Error detectado: " + e.getMessage(), "error"), mContext);
		}

		// Recreates categoria, preguntas and notificacion, reloading their data from the assets.
		initDB(db);

		// The logged number is the version constant, not the newVersion argument.
		Utils.insertarLogWs(new LogExamen("Base de datos actualizada version: " + version, "info"), mContext);
	}

	private void initDB(SQLiteDatabase db) {
		// The cipher key must be set before any asset line is decrypted below.
		AesCipher.setKey(mContext.getResources().getString(R.string.webpage));
		String tabla_categoria = "CREATE TABLE categoria(_id INTEGER NOT NULL PRIMARY KEY, " +
				"nombre TEXT NOT NULL)";
		db.execSQL(tabla_categoria);

		// idcategoria links a question to a categoria row, but no foreign key is declared, so
		// SQLite does not enforce it.
		String tabla_preguntas = "CREATE TABLE preguntas(_id INTEGER NOT NULL PRIMARY KEY, " +
				"idcategoria INTEGER NOT NULL, " +
				"interrogante TEXT NOT NULL, " +
				"imagen TEXT, " +
				"solucion1 TEXT NOT NULL, " +
				"solucion2 TEXT NOT NULL, " +
				"solucion3 TEXT NOT NULL, " +
				"solucion4 TEXT NOT NULL," +
				"respCorrecta TEXT NOT NULL)";
		db.execSQL(tabla_preguntas);

		// leo linea por linea el archivo en los assets para crear los insert


			AssetManager assetManager = mContext.getAssets();
			BufferedReader br = null;

			try {

				String strLineCategoria, strLineQuest;
				// Categories are loaded before questions; each trimmed line must decrypt to one
				// complete SQL statement, because execSQL runs a single statement.
				br = new BufferedReader(new InputStreamReader(assetManager.open("cat")));

				while ((strLineCategoria = br.readLine()) != null) {
					strLineCategoria = AesCipher.decrypt(strLineCategoria.trim());
					db.execSQL(strLineCategoria);
				}

				// The first reader is closed here because br is reused for the second file, and
				// finally only closes the last one.
				br.close();
				br = new BufferedReader(new InputStreamReader(assetManager.open("quest")));

				while ((strLineQuest = br.readLine()) != null) {
					strLineQuest = AesCipher.decrypt(strLineQuest.trim());
					db.execSQL(strLineQuest);
				}

			} catch (IOException e) {
				// Only IOException is handled: loading stops at the failing line, statements
				// already run stay, and the method goes on to create notifications.
				e.printStackTrace();

				Utils.insertarLogWs(new LogExamen(e.getMessage(), "error"), mContext);

			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
			}

		// Runs whether or not the asset loading succeeded.
		crearTablaNotificaciones(db);

		Utils.insertarLogWs(new LogExamen("Base de datos creada, primer inicio", "first_init"), mContext);
	}

	/**
	 * Creates the notification table and inserts a welcome message; neither step throws, because
	 * failures are only logged.
	 */
	private void crearTablaNotificaciones(SQLiteDatabase db){
		try {
			db.execSQL("CREATE TABLE notificacion (    idNotificacion INTEGER NOT NULL PRIMARY KEY autoincrement,     cabecera TEXT not null,    titulo TEXT null,    cuerpo TEXT null,    botonVer TEXT null,    fecha TEXT null,    imagen TEXT null,    ubicacion INTEGER NOT NULL,    url TEXT null,     webView TEXT null,     tel TEXT null,     mail TEXT null,     activa INTEGER NOT NULL)");
			Log.d("EXAMENSV", "notificaciones creadas con exito");

			// A nested try, so a failed welcome insert is logged on its own and does not count as
			// a failure to create the table.
			try {

				MensajeDto primerMensaje = new MensajeDto();
				primerMensaje.setCabecera("Bienvenido");
				primerMensaje.setTitulo("Examen de Manejo El Salvador");
				primerMensaje.setCuerpo("<p>Gracias por descargar Examen de Manejo El Salvador.</p>" +
						"<p>En esta versi&oacute;n hemos hecho algunas mejoras para facilitar el proceso de aprendizaje.</p>" +
						"<p>Se ha a&ntilde;adido una secci&oacute;n para que puedas estudiar el temario completo libremente y hemos " +
						"ordenado el men&uacute; principal con la sugerencia de orden de estudio de la siguiente forma:<br /><br />" +
						"<strong>Paso 1: Estudia el temario.</strong></p>" +
						"<p>Esta secci&oacute;n es para que puedas familiarizarte con el temario completo de preguntas y su respuesta " +
						"correcta.</p>" +
						"<p><strong>Paso 2: Practica las pruebas por categor&iacute;a.</strong></p>" +
						"<p>Ahora que ya conoces las respuestas correctas exam&iacute;nate a ti mismo " +
						"en cada categor&iacute;a de forma individual.</p>" +
						"<p><strong>Paso 3: Practica en el " +
						"simulador</strong></p><p>Cuando ya solo obtienes " +
						"buenas notas en el paso 2 est&aacute;s listo para poder hacer un simulacro de examen. El simulador tiene la " +
						"cantidad exacta de preguntas que se te har&aacute;n en el VMT.</p>\n" +
						"<p><strong>Paso 4: R&eacute;tate a ti mismo.</strong></p>" +
						"<p>&iquest;El simulador se te hace muy f&aacute;cil? Exam&iacute;nate en la prueba libre " +
						"la cual consta de 100 preguntas o puedes probar tus conocimientos y ver si eres capaz de contestar el " +
						"temario completo sin equivocarte.</p><p>Si cumples estos pasos, no hay forma que repruebes el examen real.</p>");
				primerMensaje.setImagen("https://i.imgur.com/Wib4Tce.png");
				primerMensaje.setBotonVer("Ver m\u00e1s");
				primerMensaje.setColorVista("");
				primerMensaje.setSonido("");
				primerMensaje.setTicker("");
				primerMensaje.setSubText("Examen de manejo El Salvador");
				primerMensaje.setUbicacion((short) 0);
				primerMensaje.setUrl(Utils.getFacebookPageURL(mContext));
				primerMensaje.setTelefono("");
				primerMensaje.setMail("");

				// Uses the database being created that was passed in, rather than opening another
				// one.
				new NotificacionDao().insertarNotificacion(primerMensaje, db);
			}catch (Exception e){
				Utils.insertarLogWs(new LogExamen("Error al crear la notificacion de bienvenida: " +
						e.getMessage(), "error"), mContext);

			}

		} catch (Exception e){
			// Reached when CREATE TABLE fails, for example if the table already exists; the
			// welcome message is then skipped.
			Utils.insertarLogWs(new LogExamen("Error al crear tabla notificaciones: "+
					e.getMessage(), "error"), mContext);

			e.getMessage();
		}
	}

}
