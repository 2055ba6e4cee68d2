/*
 * Compiles each .jrxml template in the folder given first into a same-named .jasper file in the
 * folder given second, skipping templates whose compiled file is already up to date.
 */
import java.io.File;

import net.sf.jasperreports.engine.JasperCompileManager;

/** Build step: compiles each rpt/*.jrxml to rpt/NAME.jasper on the class path. */
public class CompilarRelatorios {

    public static void main(String[] args) throws Exception {
        File origem = new File(args[0]);
        File destino = new File(args[1]);
        destino.mkdirs();
        File[] modelos = origem.listFiles((dir, nome) -> nome.endsWith(".jrxml"));
        if (modelos == null) {
            return;
        }
        for (File modelo : modelos) {
            File jasper = new File(destino, modelo.getName().replace(".jrxml", ".jasper"));
            // A missing .jasper reports lastModified 0, so it is always compiled.
            if (jasper.lastModified() < modelo.lastModified()) {
                JasperCompileManager.compileReportToFile(modelo.getPath(), jasper.getPath());
            }
        }
    }
}
