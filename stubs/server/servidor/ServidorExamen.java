// Stand-in for the app's own web service (R.string.BASE_URL), which is not part of this project:
// a small server on this machine that keeps in memory what the app sends and computes every
// answer from it. Run it alone with: java stubs/server/servidor/ServidorExamen.java [port]
//
// Experience and level: each right answer sent (a test's respBuenas, or a "si te equivocas
// pierdes" run's respBuenas) is one point of experience. A level spans 100 points: "Nivel 1" is
// 0 to 99 (expInicial 0, expFinal 99), "Nivel 2" is 100 to 199, and so on.
// Ranking points: the right answers of the tests sent in the period.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

public class ServidorExamen {

    public static final int PUERTO = 18080;
    private static final long DIA = 24L * 60 * 60 * 1000;
    private static final Map<String, String> NOMBRES = Map.of("Libre", "Prueba Libre",
            "LeyDeTransporte", "Ley de Transporte", "Reglamento", "Reglamento General",
            "Senalizacion", "Señalización Vial", "Vmt", "Simulador Examen");

    /** A test or run as it arrived: respBuenas, respMalas, nota and tiempo in seconds. */
    public record Puntaje(String socialKey, String idExamen, int buenas, int malas, double nota, double tiempo, long momento) {
    }

    public final Map<String, Map<String, String>> usuarios = new ConcurrentHashMap<>();
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    public final List<Puntaje> notas = new CopyOnWriteArrayList<>();
    public final List<Puntaje> rachas = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        new ServidorExamen().iniciar(args.length > 0 ? Integer.parseInt(args[0]) : PUERTO);
        System.out.println("Servidor de examen en http://localhost:" + (args.length > 0 ? args[0] : PUERTO) + "/");
    }

    public ServidorExamen iniciar(int puerto) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        http.createContext("/", this::atender);
        http.start();
        return this;
    }

    public void detener() {
        http.stop(0);
    }

    private void atender(HttpExchange ex) throws IOException {
        Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
        p.putAll(parametros(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String servicio = ex.getRequestURI().getPath().substring(1);
        if (servicio.equals("faqs.php")) {
            responder(ex, 200, "text/html", FAQS);
            return;
        }
        Object[] r;
        switch (servicio) {
            case "probarConexion.php": r = exito(null); break;
            case "insertar_usuario.php": r = guardarUsuario(p); break;
            case "insertar_log.php": r = guardarLog(p); break;
            case "notas_v2.php":
                notas.add(new Puntaje(p.get("socialKey"), p.get("idExamen"), entero(p.get("respBuenas")),
                        entero(p.get("respMalas")), Double.parseDouble(p.get("nota")), Double.parseDouble(p.get("tiempoInvertido")),
                        System.currentTimeMillis()));
                r = exito(null);
                break;
            case "notas_si_te_equivocas.php":
                rachas.add(new Puntaje(p.get("socialKey"), null, entero(p.get("respBuenas")), 0, 0,
                        Double.parseDouble(p.get("tiempoInvertido")), System.currentTimeMillis()));
                r = exito(null);
                break;
            case "perfil.php": r = perfil(p.get("socialKey")); break;
            case "ranking_v2.php": r = ranking(p.get("periodo")); break;
            case "ranking_siteequivocas.php": r = rankingSiTeEquivocas(p.get("periodo")); break;
            default:
                responder(ex, 404, "application/json", json(respuesta(false, null, "Servicio desconocido: " + servicio)));
                return;
        }
        responder(ex, 200, "application/json", json(respuesta((Boolean) r[0], r[1], (String) r[2])));
    }

    private Object[] guardarUsuario(Map<String, String> p) {
        Map<String, String> usuario = usuarios.computeIfAbsent(p.get("socialKey"), k -> new ConcurrentHashMap<>());
        usuario.putAll(p);
        return exito(null);
    }

    private Object[] guardarLog(Map<String, String> p) {
        logs.add(p);
        System.out.println("LOG [" + p.get("tipoLog") + "] " + p.get("socialKey") + ": " + p.get("info"));
        return exito(null);
    }

    private Object[] perfil(String socialKey) {
        List<Puntaje> propias = notas.stream().filter(n -> n.socialKey().equals(socialKey)).collect(Collectors.toList());
        if (propias.isEmpty()) {
            return new Object[]{false, null, "Aún no tienes pruebas registradas"};
        }
        Map<String, Puntaje> mejores = new LinkedHashMap<>();
        Comparator<Puntaje> mejor = Comparator.comparingDouble(Puntaje::nota).reversed().thenComparingDouble(Puntaje::tiempo);
        for (Puntaje n : propias) {
            mejores.merge(n.idExamen(), n, BinaryOperator.minBy(mejor));
        }
        int exp = experiencia(socialKey);
        List<Object> objeto = new ArrayList<>();
        for (Puntaje n : mejores.values()) {
            Map<String, Object> entrada = new LinkedHashMap<>();
            entrada.put("nombreExamen", NOMBRES.getOrDefault(n.idExamen(), n.idExamen()));
            entrada.put("nota", n.nota());
            entrada.put("tiempoInvertido", n.tiempo());
            entrada.put("nivel", "Nivel " + (exp / 100 + 1));
            entrada.put("expActual", exp);
            entrada.put("expInicial", exp / 100 * 100);
            entrada.put("expFinal", exp / 100 * 100 + 99);
            objeto.add(entrada);
        }
        return exito(objeto);
    }

    private Object[] ranking(String periodo) {
        long desde = desde(periodo);
        if (desde < 0) {
            return new Object[]{false, null, "Periodo desconocido: " + periodo};
        }
        Map<String, Integer> puntos = new HashMap<>();
        notas.stream().filter(n -> n.momento() >= desde).forEach(n -> puntos.merge(n.socialKey(), n.buenas(), Integer::sum));
        List<String> orden = new ArrayList<>(puntos.keySet());
        orden.sort(Comparator.comparing(puntos::get).reversed());
        List<Object> objeto = new ArrayList<>();
        for (String socialKey : orden) {
            Map<String, Object> fila = fila(socialKey, objeto.size() + 1, puntos.get(socialKey));
            fila.put("nivel", "Nivel " + (experiencia(socialKey) / 100 + 1));
            objeto.add(fila);
        }
        return objeto.isEmpty() ? new Object[]{false, null, "Nadie ha sumado puntos " + periodo} : exito(objeto);
    }

    private Object[] rankingSiTeEquivocas(String periodo) {
        long desde = desde(periodo);
        if (desde < 0) {
            return new Object[]{false, null, "Periodo desconocido: " + periodo};
        }
        Comparator<Puntaje> mejor = Comparator.comparingInt(Puntaje::buenas).reversed().thenComparingDouble(Puntaje::tiempo);
        Map<String, Puntaje> mejores = new HashMap<>();
        rachas.stream().filter(n -> n.momento() >= desde)
                .forEach(n -> mejores.merge(n.socialKey(), n, BinaryOperator.minBy(mejor)));
        List<Puntaje> orden = new ArrayList<>(mejores.values());
        orden.sort(mejor);
        List<Object> objeto = new ArrayList<>();
        for (Puntaje n : orden) {
            Map<String, Object> fila = fila(n.socialKey(), objeto.size() + 1, n.buenas());
            fila.put("tiempo", n.tiempo());
            objeto.add(fila);
        }
        return objeto.isEmpty() ? new Object[]{false, null, "Nadie ha jugado " + periodo} : exito(objeto);
    }

    private Map<String, Object> fila(String socialKey, int posicion, int puntos) {
        Map<String, String> usuario = usuarios.getOrDefault(socialKey, Map.of());
        Map<String, Object> fila = new LinkedHashMap<>();
        fila.put("socialNetKey", socialKey);
        fila.put("urlFotoPerfil", usuario.get("fotoPerfil"));
        fila.put("nombre", usuario.get("nombre"));
        fila.put("posicion", posicion);
        fila.put("puntos", puntos);
        return fila;
    }

    private int experiencia(String socialKey) {
        return notas.stream().filter(n -> n.socialKey().equals(socialKey)).mapToInt(Puntaje::buenas).sum()
                + rachas.stream().filter(n -> n.socialKey().equals(socialKey)).mapToInt(Puntaje::buenas).sum();
    }

    /** Start of the period in epoch milliseconds, or -1 for an unknown period. */
    private static long desde(String periodo) {
        long ahora = System.currentTimeMillis();
        switch (String.valueOf(periodo)) {
            case "hoy": return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            case "semana": return ahora - 7 * DIA;
            case "mes": return ahora - 30 * DIA;
            case "siempre": return 0;
            default: return -1;
        }
    }

    private static Object[] exito(Object objeto) {
        return new Object[]{true, objeto, null};
    }

    private static Map<String, Object> respuesta(boolean exito, Object objeto, String comentario) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("exito", exito);
        r.put("objeto", objeto);
        r.put("comentario", comentario);
        return r;
    }

    private static int entero(String valor) {
        return Integer.parseInt(valor);
    }

    private static Map<String, String> parametros(String texto) {
        Map<String, String> p = new HashMap<>();
        if (texto == null || texto.isEmpty()) {
            return p;
        }
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String json(Object valor) {
        if (valor == null) {
            return "null";
        }
        if (valor instanceof Map) {
            return ((Map<?, ?>) valor).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (valor instanceof List) {
            return ((List<?>) valor).stream().map(ServidorExamen::json).collect(Collectors.joining(",", "[", "]"));
        }
        if (valor instanceof String) {
            StringBuilder s = new StringBuilder("\"");
            for (char c : ((String) valor).toCharArray()) {
                if (c == '"' || c == '\\') {
                    s.append('\\').append(c);
                } else if (c < 0x20) {
                    s.append(String.format("\\u%04x", (int) c));
                } else {
                    s.append(c);
                }
            }
            return s.append('"').toString();
        }
        return String.valueOf(valor);
    }

    private static void responder(HttpExchange ex, int estado, String tipo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        ex.sendResponseHeaders(estado, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static final String FAQS = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Preguntas frecuentes</title></head><body>"
            + "<h2>Preguntas frecuentes</h2>"
            + "<h3>¿Cómo aparezco en el ranking?</h3><p>Inicia sesión con Facebook y completa pruebas: cada respuesta correcta suma un punto en el periodo que elijas.</p>"
            + "<h3>¿Con qué nota apruebo?</h3><p>Con 7 o más de 10, igual que en el examen teórico.</p>"
            + "<h3>¿Por qué no vibra el teléfono al fallar?</h3><p>Revisa en Opciones que \"Vibrar al equivocarse\" esté activado.</p>"
            + "<h3>¿Puedo usar la aplicación sin cuenta?</h3><p>Sí, entra como invitado. Tus notas se guardan en el teléfono pero no suben al ranking.</p>"
            + "</body></html>";
}
