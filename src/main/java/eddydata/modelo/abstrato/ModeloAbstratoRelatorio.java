package eddydata.modelo.abstrato;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Frame;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * RELATÓRIO JASPER: a subclasse dá os parâmetros e a fonte de dados; o modelo (.jasper) vem do
 * caminho do recurso. Com progresso diferente de 0, uma janela mostra o avanço informado pela
 * subclasse (setQuantidadeRegistro e incrementarProgresso) enquanto os dados são lidos.
 */
public abstract class ModeloAbstratoRelatorio {

    private final int progresso;
    private final String caminho;
    private DlgProgresso dlg;
    private int registro;

    public ModeloAbstratoRelatorio(int progresso, String caminho) {
        this.progresso = progresso;
        this.caminho = caminho;
    }

    protected abstract void parametrosRelatorio(Map parametros);

    protected abstract JRDataSource obterFonteDados();

    /** Total de registros que a subclasse vai ler, para a barra de progresso. */
    protected void setQuantidadeRegistro(int quantidade) {
        if (dlg != null) {
            dlg.setMaxProgress(quantidade);
        }
    }

    /** Avança a barra de progresso em um registro. */
    protected void incrementarProgresso() {
        registro++;
        if (dlg != null) {
            dlg.setProgress(registro);
        }
    }

    /** Gera o relatório e o exibe na tela (visualizar) ou o manda para a impressora. */
    public void emitir(boolean visualizar) throws JRException {
        registro = 0;
        if (progresso != 0) {
            dlg = new DlgProgresso((Frame) null, false);
            dlg.getLabel().setText("Gerando relatório...");
            dlg.setRedesenharNoProgresso(true);
            dlg.setVisible(true);
        }
        JasperPrint impressao;
        try {
            Map parametros = new HashMap();
            parametrosRelatorio(parametros);
            JRDataSource ds = obterFonteDados();
            InputStream input = getClass().getResourceAsStream(caminho);
            impressao = JasperFillManager.fillReport(input, parametros, ds);
        } finally {
            if (dlg != null) {
                dlg.dispose();
                dlg = null;
            }
        }
        if (visualizar) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        } else {
            JasperPrintManager.printReport(impressao, false);
        }
    }
}
