package comum.rcms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import componente.Propriedades;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Emissão pelos modelos 4 (RptRCMS3) e 6 (RptRCMS6) e em XLS (RptRCMSXls): filtro sem requisição,
 * requisição já com OF, ficha de obras e requisição bloqueada ainda sem cotação.
 */
public class EmissaoRCMSModelosTest extends BaseRcms {

    private static final int RCMS = 91304;
    private Mensagens mensagens;

    @Before
    public void antes() throws Exception {
        mensagens = new Mensagens();
        prepararBase();
        depoisApagarRcms(RCMS);
        inserirRcms(RCMS, "2026-04-02", "REQUERENTE DA EMISSAO", 9130401, MAT1, 12, FORN1, 30);
    }

    @After
    public void depoisDoTeste() throws Exception {
        for (Window w : janelas("net.sf.jasperreports.view.JasperViewer")) {
            w.dispose();
        }
        mensagens.close();
        desfazerBase();
    }

    /** A janela de emissão com o modelo dado (ou "chkXls") marcado, visualizando a requisição numero. */
    private void emitir(String opcao, int numero) throws Exception {
        DlgEmissaoRCMS dlg = new DlgEmissaoRCMS(acesso, RCMS, "ADMIN", EXERCICIO, ORGAO, null, null, false, "ADMIN", true, "",
                "Rodapé", null, false, false);
        File prop = File.createTempFile("rcms", ".properties");
        prop.deleteOnExit();
        dlg.setPropriedades(new Propriedades(prop.getPath()));
        dlg.bloquearModelos();
        edt(() -> {
            ((JTextField) campo(dlg, "txtNumero1")).setText(String.valueOf(numero));
            ((JTextField) campo(dlg, "txtNumero2")).setText(String.valueOf(numero));
            ((AbstractButton) campo(dlg, opcao)).setSelected(true);
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
    }

    @Test
    public void filtroSemRequisicaoAbreRelatorioVazioNosModelos4e6() throws Exception {
        for (String modelo : new String[]{"ckModelo4", "ckModelo6"}) {
            emitir(modelo, RCMS + 90);
            assertNotNull(modelo + ": " + mensagens.todas(), impressaoDoVisualizador());
        }
    }

    @Test
    public void modelo4DeRequisicaoComOFTotalizaAsCotacoesDaRequisicao() throws Exception {
        // a OF tem número próprio, diferente do da requisição
        inserir("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_RCMS) VALUES (91399, ?, ?, ?)",
                "DELETE FROM COMPRA WHERE ID_COMPRA = 91399 AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_RCMS = ?",
                EXERCICIO, ORGAO, RCMS);
        // um segundo item, para que o total da requisição (30 + 6) não coincida com o de um item
        executar("INSERT INTO RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, ID_ESTOQUE)"
                + " VALUES (9130402, ?, ?, ?, 3, ?, 'UN', 'CANETA AZUL', ?)", RCMS, EXERCICIO, ORGAO, MAT2, ESTOQUE);
        executar("INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR)"
                + " VALUES (?, ?, ?, 9130402, ?, 6, 'S')", EXERCICIO, ORGAO, FORN1, RCMS);
        emitir("ckModelo4", RCMS);
        String texto = textoDoVisualizador();
        assertTrue(mensagens.todas() + "\n" + texto, texto != null && texto.contains("36.00"));
    }

    @Test
    public void fichaDeObrasImprimeAFiscalizacaoNosModelos4e6() throws Exception {
        // a ficha da requisição é de obras (4.4.90.51), sem grupo de estoque de serviço
        inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (91341, '44905000', ?, 4, 'OBRAS E INSTALAÇÕES')",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 91341 AND ID_EXERCICIO = ?", EXERCICIO);
        inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME, ID_PARENTE) VALUES (91342, '44905100', ?, 5, 'OBRAS', 91341)",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 91342 AND ID_EXERCICIO = ?", EXERCICIO);
        inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME, ID_PARENTE) VALUES (91343, '449051990000', ?, 6, 'OUTRAS OBRAS', 91342)",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = 91343 AND ID_EXERCICIO = ?", EXERCICIO);
        inserir("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA) VALUES (91341, ?, ?, 91342)",
                "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = 91341 AND ID_ORGAO = ? AND ID_EXERCICIO = ?", ORGAO, EXERCICIO);
        executar("UPDATE RCMS SET ID_FICHA = 91341, ID_SUBELEMENTO = 91343, NOME_FISCALIZACAO = 'FISCAL DA OBRA' WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                RCMS, ORGAO, EXERCICIO);
        for (String modelo : new String[]{"ckModelo4", "ckModelo6"}) {
            emitir(modelo, RCMS);
            String texto = textoDoVisualizador();
            assertTrue(modelo + ": " + mensagens.todas() + "\n" + texto, texto != null && texto.contains("FISCAL DA OBRA"));
        }
    }

    @Test
    public void planilhaDeRequisicaoBloqueadaAindaSemCotacao() throws Exception {
        // bloqueada e sem linha em RCMS_PARAMETRO: o parâmetro de ocultar o aviso vem nulo
        executar("UPDATE RCMS SET BLOQUEADO = 'S' WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", RCMS, ORGAO, EXERCICIO);
        executar("DELETE FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", RCMS, ORGAO, EXERCICIO);
        executar("DELETE FROM RCMS_FORNECEDOR WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", RCMS, ORGAO, EXERCICIO);
        final File xls = new File(System.getProperty("java.io.tmpdir"), "rcms-" + System.nanoTime() + ".xls");
        xls.deleteOnExit();
        // responde a janela de escolha do arquivo com o caminho do teste
        Timer escolher = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser fc = w instanceof JDialog && w.isShowing() ? achar((Container) w, JFileChooser.class) : null;
                if (fc != null) {
                    fc.setSelectedFile(xls);
                    fc.approveSelection();
                }
            }
        });
        escolher.start();
        try {
            emitir("chkXls", RCMS);
        } finally {
            escolher.stop();
        }
        assertTrue(mensagens.todas(), xls.exists());
        try (FileInputStream in = new FileInputStream(xls)) {
            StringBuilder texto = new StringBuilder();
            new HSSFWorkbook(in).getSheetAt(0).forEach(linha -> linha.forEach(c -> texto.append(c.toString()).append(' ')));
            assertTrue(texto.toString(), texto.toString().contains("ITEM DE TESTE"));
        }
    }
}
