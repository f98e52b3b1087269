/*
 * Opens one writable SQLite connection through the Database helper and shares it with six DAOs,
 * one per table, so every read and write in the app goes through the same connection. Most methods
 * pass their call straight to a DAO. The survey methods also handle answers: inserting a survey
 * writes its answers too, and reading surveys attaches each one's answers. The replace methods
 * delete and then insert. In this class, only insertImageNotificacion wraps its write in an
 * explicit transaction.
 */
package com.syvinix.civitas.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;
import com.syvinix.civitas.calendario.Evento;
import com.syvinix.civitas.daos.CategoriasDao;
import com.syvinix.civitas.daos.EncuestasDao;
import com.syvinix.civitas.daos.EventosDao;
import com.syvinix.civitas.daos.IncidenciasDao;
import com.syvinix.civitas.daos.NotificacionesDao;
import com.syvinix.civitas.daos.RespuestasDao;
import com.syvinix.civitas.objects.Categoria;
import com.syvinix.civitas.objects.Encuesta;
import com.syvinix.civitas.objects.Incidencia;
import com.syvinix.civitas.objects.Notificacion;
import com.syvinix.civitas.objects.Respuesta;

import java.util.List;

public class DataManager {

    private IncidenciasDao incidenciasDao;
    private CategoriasDao categoriasDao;
    /**
     * Opened once in the constructor and passed to every DAO, so they all share this connection.
     */
    private SQLiteDatabase db;
    private Database dbHelper;
    private NotificacionesDao notificaionesDao;
    private EncuestasDao encuestasDao;
    private RespuestasDao respuestasDao;
    private EventosDao eventosDao;
    private Context context;

    /**
     * The context is set before the helper is built because Database receives this field.
     * getWritableDatabase may create or upgrade the schema during this call, so building a
     * DataManager can run onCreate or onUpgrade.
     */
    public DataManager(Context c){
        setContext(c);
        dbHelper = new Database(context);
        db = dbHelper.getWritableDatabase();
        incidenciasDao = new IncidenciasDao(db);
        categoriasDao  = new CategoriasDao(db);
        notificaionesDao = new NotificacionesDao(db);
        encuestasDao = new EncuestasDao(db);
        respuestasDao = new RespuestasDao(db);
        eventosDao = new EventosDao(db);
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Incidencias CRUD
     * */
    public void insertIncidencia(Incidencia item){
        incidenciasDao.insert(item);
    }

    /**
     * The table is cleared before the null check, so a null list empties it the same way an empty
     * list does.
     */
    public void replaceAllIncidencias(List<Incidencia> list){
        incidenciasDao.deleteAll();
        if(list != null)
            insertIncidencia(list);
    }

    public void insertIncidencia(List<Incidencia> list){
        for(Incidencia i : list)
            incidenciasDao.insert(i);
    }

    public Incidencia getIncidenciaById(long id){
        return incidenciasDao.get(id);
    }

    public List<Incidencia> getAllIncidencias(){
        return incidenciasDao.getAll();
    }

    public void deleteAllIncidencias(){
        incidenciasDao.deleteAll();
    }

    public void deleteIncidicencia(Incidencia incidiencia)
    {
        incidenciasDao.delete(incidiencia);
    }

    /**
     * A null bitmap is never written. A Mint debug event is logged instead, and the stored image
     * for that key is left as it was.
     */
    public void updateIncidicenciaBitmapByKey(Incidencia incidiencia, int key, Bitmap b)
    {
        if (b != null)
        incidenciasDao.updateImageBitmap(incidiencia, key, b);

        else Mint.logEvent("updateIncidicenciaBitmapByKey : b is empty!", MintLogLevel.Debug);
    }

    /**
     * Categorias CRUD
     * */

    public void insertCategoria(Categoria item){
        categoriasDao.insert(item);
    }

    public Categoria getCategoriaById(long id){
        return categoriasDao.get(id);
    }

    public  List<Categoria> getAllCategoriasByLang(String lang){
        return categoriasDao.getAllByLang(lang);
    }
    public List<Categoria> getAllCategorias(){
        return categoriasDao.getAll();
    }

    public void deleteAllCategorias(){
        categoriasDao.deleteAll();
    }

    /**
     * Clears the table first, so passing null leaves it empty.
     */
    public void replaceAllCategorias(List<Categoria> list){
        deleteAllCategorias();

        if(list != null)
            insertCategoria(list);

    }

    public void insertCategoria(List<Categoria> list){
        for(Categoria c : list )
            insertCategoria(c);
    }

    /**
     * Notificaciones CRUD
     * */
    public void insertNotificacion(Notificacion item){
        notificaionesDao.insert(item);
    }

    public List<Notificacion> getAllNotificaciones(){
        return notificaionesDao.getAll();
    }

    public void deleteAllNotificaciones(){
        notificaionesDao.deleteAll();
    }

    /**
     * Here a null list leaves the existing notifications untouched. Any non-null list, even an
     * empty one, clears the table and refills it.
     */
    public void replaceAllNotificaciones(List<Notificacion> list){
        if(list != null) {
            deleteAllNotificaciones();
            insertNotificacion(list);
        }
    }

    public void insertNotificacion(List<Notificacion> list){
        for(Notificacion n : list )
            insertNotificacion(n);
    }

    /**
     * The write runs inside a transaction on the shared connection. If the DAO call throws,
     * setTransactionSuccessful is skipped, so endTransaction rolls the write back. Exceptions are
     * only logged, so the caller is never told the insert failed.
     */
    public void insertImageNotificacion(int id, byte[] image){
        try{
            db.beginTransaction();
            notificaionesDao.insertImageNotificacion(id, image);
            db.setTransactionSuccessful();
        }catch (Exception e){
            Log.d("DEBUG", "Error insertando imagen notificacion en bdd");
        }finally {
            try{
                db.endTransaction();
            }catch (Exception e){
                Log.d("DEBUG", "Error insertando imagen notificacion en bdd");
                e.printStackTrace();
            }

        }

    }
    /**
     * Encuestas CRUD
     * */
    public void insertEncuesta(Encuesta item){
        // The survey row is written first, then each answer from getRespuestas. A null answer list
        // would throw in the loop after the survey is already stored.
        encuestasDao.insert(item);
        for(Respuesta r : item.getRespuestas()){
            respuestasDao.insert(r);
        }
    }

    public void insertAllEncuestas(List<Encuesta> list){
        for(Encuesta e : list)
            insertEncuesta(e);
    }

    /**
     * Loads all surveys, then runs one answer query per survey using its id and attaches the
     * result. Three surveys cost four queries in total.
     */
    public List<Encuesta> getAllEncuestas(){
        List<Encuesta> encuestas = encuestasDao.getAll();
        List<Respuesta> respuestas;
        for(int i = 0; i < encuestas.size(); i++){
            respuestas = respuestasDao.getAllByPare(encuestas.get(i).getId());
            encuestas.get(i).setRespuestas(respuestas);
        }
        return encuestas;
    }

    /**
     * Clears surveys and answers together, so no answer is left behind without its survey.
     */
    public void deleteAllEncuestas(){
        encuestasDao.deleteAll();
        respuestasDao.deleteAll();
    }
    /**
     * Eventos Calendario CRUD
     * */

    public void insertEvento(Evento item){
        eventosDao.insert(item);
    }

    public Evento getEvento(int id){
        return eventosDao.get(id);
    }

    public List<Evento> getAllEventos(){
        return eventosDao.getAll();
    }

    public List<Evento> getAllEventosByDate(int day, int month, int year){
        return eventosDao.getAllByDate(day, month, year);
    }

    public List<Evento> getAllEventosByMonth(int month, int year){
        return eventosDao.getAllByMonth(month, year);
    }

    public void deleteAllEventos(){
        eventosDao.deleteAll();
    }

    /**
     * Only the events for the given month and year are removed. Other months stay stored.
     */
    public void deleteEventosMonth(int month, int year){
        eventosDao.deleteEventosMonth(month, year);
    }

    public void insertEventos(List<Evento> list){
        for(Evento e : list)
            insertEvento(e);
    }
}
