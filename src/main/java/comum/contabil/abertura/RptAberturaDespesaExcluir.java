/*
 * Builds a JasperReports report listing the despesas that the opening of the exercício proposes to
 * exclude, and shows it on screen or prints it. The rows come from two maps of code to name
 * supplied by the caller. exibirRelatorio loads the compiled template from the classpath and fills
 * it with a title, the exercício and the rows from getRelatorio. It then opens a viewer or prints,
 * depending on visualizar. getRelatorio lists elementos first and subElementos after, each sorted
 * by code, as Tabela beans whose getters the template reads.
 */
package comum.contabil.abertura;

import componente.Acesso;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatório informativo da abertura do exercício: as despesas que não fazem parte do Anexo II e
 * que a abertura propõe excluir, primeiro os elementos (níveis 3 e 4), depois os sub-elementos
 * (níveis 5 e 6), cada grupo em ordem de código.
 */
public class RptAberturaDespesaExcluir {

    private final Acesso acesso;
    private final boolean visualizar;
    /**
     * May be null; then no progress text is set.
     */
    private final DlgProgresso progresso;
    private final Map<String, String> elementos;
    private final Map<String, String> subElementos;
    private final int exercicio;

    public RptAberturaDespesaExcluir(Acesso acesso, boolean visualizar, DlgProgresso progresso,
            Map<String, String> elementos, Map<String, String> subElementos, int exercicio) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.progresso = progresso;
        this.elementos = elementos;
        this.subElementos = subElementos;
        this.exercicio = exercicio;
    }

    /** Exibe o relatório na tela ou manda para a impressora. */
    public void exibirRelatorio() {
        Map<String, Object> parametros = new HashMap<String, Object>();
        // The keys titulo and exercicio must match the parameter names declared in the template.
        parametros.put("titulo", "DESPESAS QUE NÃO FAZEM PARTE DO ANEXO II");
        parametros.put("exercicio", String.valueOf(exercicio));
        try {
            if (progresso != null) {
                progresso.getLabel().setText("Gerando relatório das despesas a excluir...");
            }
            // Any failure while loading, filling, viewing or printing falls into the catch below.
            // There it only shows a message and writes to standard output; nothing is rethrown.
            InputStream input = getClass().getResourceAsStream("/rpt/RptAberturaDespesaExcluir.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros,
                    new JRBeanCollectionDataSource(getRelatorio()));
            if (visualizar) {
                // With false, closing the viewer window does not end the application.
                new JasperViewer(impressao, false).setVisible(true);
            } else {
                // With false, it prints directly without showing the print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    /** As linhas do relatório: os elementos e depois os sub-elementos, por código. */
    public List<Tabela> getRelatorio() {
        List<Tabela> lista = new ArrayList<Tabela>();
        // Copying into a TreeMap sorts by the code string, character by character: "31900000"
        // comes before "33900000", and "9" would come after "10". The caller's map is left as is.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(elementos).entrySet()) {
            lista.add(new Tabela("ELEMENTO", e.getKey(), e.getValue()));
        }
        for (Map.Entry<String, String> e : new TreeMap<String, String>(subElementos).entrySet()) {
            lista.add(new Tabela("SUB-ELEMENTO", e.getKey(), e.getValue()));
        }
        return lista;
    }

    /** Uma linha do relatório. */
    public static class Tabela {

        private final String tipo;
        private final String despesa;
        private final String nome;

        public Tabela(String tipo, String despesa, String nome) {
            this.tipo = tipo;
            this.despesa = despesa;
            this.nome = nome;
        }

        public String getTipo() {
            return tipo;
        }

        public String getDespesa() {
            return despesa;
        }

        public String getNome() {
            return nome;
        }
    }
}
