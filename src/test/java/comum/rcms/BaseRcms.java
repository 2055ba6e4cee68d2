/*
 * Static support for the RCMS tests. prepararBase reads the database access and writes base rows
 * with fixed codes. inserir, inserirSeFalta, depois and depoisApagarRcms push the matching DELETE
 * onto an undo list, which desfazerBase runs newest first after committing the screen connection.
 * Screens are built and shown on the Swing event thread through edt; other helpers poll for
 * windows, reach private members by reflection and pull the text out of a JasperReports print. All
 * state is static, so prepararBase must run before any helper that uses acesso or the undo lists,
 * with desfazerBase at the end.
 */
package comum.rcms;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import comum.modelo.FrmPrincipal;

import javax.swing.JFrame;
import javax.swing.JMenu;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import javax.swing.SwingUtilities;

import testes.BancoTeste;
import static testes.Tela.botao;
import static testes.Tela.campo;

/**
 * Apoio dos testes da área de RCMS: linhas-base próprias (almoxarifado, destino, prazo,
 * fornecedores e materiais com códigos altos, as modalidades que faltarem), a tela de RCMS com o
 * seu construtor real numa janela, e acesso aos campos privados das telas.
 */
class BaseRcms {

    /**
     * Fixed codes of the base rows, reused by inserirRcms and by the DELETEs registered in
     * prepararBase.
     */
    static final String ORGAO = "020000";
    static final int EXERCICIO = 2026;
    static final int ESTOQUE = 913;
    static final int DESTINO = 91301;
    static final int FORN1 = 91301;
    static final int FORN2 = 91302;
    static final String MAT1 = "9130001";
    static final String MAT2 = "9130002";

    /**
     * Null until prepararBase sets it; valorNaTela and desfazerBase use its connection.
     */
    static Acesso acesso;
    /**
     * Undo statements and their parameters, kept as two lists of equal length where entry i of one
     * goes with entry i of the other; each entry is added at index 0, so the latest insert is
     * undone first.
     */
    private static final List<String> desfazer = new ArrayList<String>();
    private static final List<Object[]> desfazerParametros = new ArrayList<Object[]>();

    static void executar(String sql, Object... parametros) throws Exception {
        BancoTeste.executar(sql, parametros);
    }

    static Object valor(String sql, Object... parametros) throws Exception {
        return BancoTeste.valor(sql, parametros);
    }

    /** Valor lido na conexão principal, a mesma em que a tela grava (ainda sem confirmar). */
    static Object valorNaTela(String sql, Object... parametros) throws Exception {
        // Parameters are bound 1-based in the order given; null is returned when the query finds
        // no row.
        PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
        try {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            ps.close();
        }
    }

    static int contar(String sql, Object... parametros) throws Exception {
        // Expects one numeric value; a null result from valor ends in a NullPointerException.
        return ((Number) valor(sql, parametros)).intValue();
    }

    /** Insere e guarda como apagar a linha no fim (na ordem inversa). */
    static void inserir(String sql, String apagar, Object... parametros) throws Exception {
        // The insert runs first, so an insert that fails registers no undo.
        executar(sql, parametros);
        desfazer.add(0, apagar);
        desfazerParametros.add(0, parametros);
    }

    /** Insere só se a condição não encontra a linha; apaga no fim só o que inseriu. */
    static void inserirSeFalta(String existe, Object[] chave, String sql, String apagar, Object... parametros) throws Exception {
        // The undo is bound to chave, not to the insert parameters: in the modality loop, chave
        // {1} makes the DELETE remove ID_MODALIDADE 1. A row that already exists is neither
        // inserted nor removed.
        if (contar(existe, chave) == 0) {
            executar(sql, parametros);
            desfazer.add(0, apagar);
            desfazerParametros.add(0, chave);
        }
    }

    /**
     * Registers a DELETE with no insert, for rows that a screen creates; it joins the front of the
     * undo order like the others.
     */
    static void depois(String apagar, Object... parametros) {
        desfazer.add(0, apagar);
        desfazerParametros.add(0, parametros);
    }

    static void prepararBase() throws Exception {
        acesso = BancoTeste.acesso();
        // Undo entries registered before this call are dropped and never run.
        desfazer.clear();
        desfazerParametros.clear();
        // Index i is stored as ID_MODALIDADE i + 1, so CONVITE becomes 1 and DISPENSA DE LICITAÇÃO
        // becomes 5, the modality that inserirRcms uses.
        String[] modalidades = {"CONVITE", "TOMADA DE PREÇOS", "CONCORRÊNCIA", "PREGÃO", "DISPENSA DE LICITAÇÃO"};
        for (int i = 0; i < modalidades.length; i++) {
            inserirSeFalta("SELECT COUNT(*) FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", new Object[]{i + 1},
                    "INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME, EXIGE_CONTRATO, EXIGE_LICITACAO) VALUES (?, ?, 'N', 'N')",
                    "DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", i + 1, modalidades[i]);
        }
        inserir("INSERT INTO CONTABIL_CONTRATO_PRAZO (ID_PRAZO, DESCRICAO, ID_ORGAO) VALUES (913, '30 DIAS', ?)",
                "DELETE FROM CONTABIL_CONTRATO_PRAZO WHERE ID_PRAZO = 913 AND ID_ORGAO = ?", ORGAO);
        // The stock and the destination are inserted before the link row between them, so the
        // reversed undo deletes the link first.
        inserir("INSERT INTO ESTOQUE (ID_ESTOQUE, NOME) VALUES (?, 'ALMOXARIFADO DE TESTE')",
                "DELETE FROM ESTOQUE WHERE ID_ESTOQUE = ?", ESTOQUE);
        inserir("INSERT INTO ESTOQUE_DESTINO (ID_DESTINO, NOME) VALUES (?, 'SECRETARIA DE TESTES')",
                "DELETE FROM ESTOQUE_DESTINO WHERE ID_DESTINO = ?", DESTINO);
        inserir("INSERT INTO ESTOQUE_DESTINO_ALMOXARIFADO (ID_DESTINO, ID_ESTOQUE) VALUES (?, ?)",
                "DELETE FROM ESTOQUE_DESTINO_ALMOXARIFADO WHERE ID_DESTINO = ? AND ID_ESTOQUE = ?", DESTINO, ESTOQUE);
        inserir("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, FONE_DDD, FONE, ID_TIPO, INATIVO, IMPEDIDO)"
                + " VALUES (?, ?, 'PAPELARIA TESTE LTDA', '91301000000187', '16', '33330000', 1, 'N', 'N')",
                "DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?", FORN1, ORGAO);
        inserir("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, FONE_DDD, FONE, ID_TIPO, INATIVO, IMPEDIDO)"
                + " VALUES (?, ?, 'COMERCIAL TESTE LTDA', '91302000000100', '16', '33331111', 1, 'N', 'N')",
                "DELETE FROM FORNECEDOR WHERE ID_FORNECEDOR = ? AND ID_ORGAO = ?", FORN2, ORGAO);
        inserir("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, DESCRICAO, UNIDADE, INATIVO) VALUES (?, 'PAPEL SULFITE A4', 'PAPEL SULFITE A4', 'RES', 'N')",
                "DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", MAT1);
        inserir("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, DESCRICAO, UNIDADE, INATIVO) VALUES (?, 'CANETA AZUL', 'CANETA AZUL', 'UN', 'N')",
                "DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", MAT2);
    }

    static void desfazerBase() throws Exception {
        // o que a tela deixou pendente na conexão principal prenderia as linhas a apagar
        acesso.getConexao().commit();
        // Runs in list order, newest first; a DELETE that throws leaves the remaining entries
        // unrun and both lists uncleared.
        for (int i = 0; i < desfazer.size(); i++) {
            executar(desfazer.get(i), desfazerParametros.get(i));
        }
        desfazer.clear();
        desfazerParametros.clear();
    }

    /** Apaga uma RCMS do teste com os seus itens, fornecedores e cotações. */
    static void apagarRcms(int id_rcms) throws Exception {
        // Children go before the RCMS row: quoted items, suppliers, items, then the RCMS itself.
        executar("DELETE FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", id_rcms, ORGAO, EXERCICIO);
        executar("DELETE FROM RCMS_FORNECEDOR WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", id_rcms, ORGAO, EXERCICIO);
        executar("DELETE FROM RCMS_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", id_rcms, ORGAO, EXERCICIO);
        executar("DELETE FROM RCMS WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", id_rcms, ORGAO, EXERCICIO);
    }

    /** Registra a remoção, no fim, da RCMS com os seus itens, fornecedores e cotações. */
    static void depoisApagarRcms(int id_rcms) {
        // Registered in the opposite order to apagarRcms because depois puts each entry in front,
        // so the undo runs RCMS_FORNECE_ITEM, RCMS_FORNECEDOR, RCMS_ITEM and RCMS last, just as
        // apagarRcms does.
        depois("DELETE FROM RCMS WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", id_rcms, ORGAO, EXERCICIO);
        depois("DELETE FROM RCMS_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", id_rcms, ORGAO, EXERCICIO);
        depois("DELETE FROM RCMS_FORNECEDOR WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", id_rcms, ORGAO, EXERCICIO);
        depois("DELETE FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", id_rcms, ORGAO, EXERCICIO);
    }

    /** Insere uma RCMS pronta (sem passar pela tela), com um item e a cotação vencedora dada. */
    static void inserirRcms(int id_rcms, String data, String requerente, int id_regrcms, String material, double quantidade,
            int fornecedor, double valor) throws Exception {
        // data must be in yyyy-mm-dd form, or java.sql.Date.valueOf throws
        // IllegalArgumentException. The row uses modality 5 and prazo 913 from prepararBase with
        // DESTINO and ESTOQUE. No undo is registered here, so the caller pairs this with
        // apagarRcms or depoisApagarRcms.
        executar("INSERT INTO RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DATA, REQUERENTE, ID_DESTINO, ID_ESTOQUE, ID_MODALIDADE,"
                + " ID_PRAZO, PRAZO, ID_UNIDADE, USUARIO, TIPO_RCMS, PLACA_VEICULO, EXCLUIDA, BAIXA, AUTORIZADO, AUTORIZADO_COMPRA,"
                + " COTACAO_PROCESSO, SERVICO, ADIANTAMENTO, AGUARDANDO_AUT_GABINETE, AUTORIZADA_IMPRESSAO, BLOQUEADO,"
                + " BLOQUEADO_COMPRA, COMPRA_DIRETA, COTACAO, ENCAMINHADO_GABINETE, OBRA, RCMS_LICITACAO, REFORCO,"
                + " RELATORIO_COTACAO, IMPRESSO)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, 5, 913, '913 - 30 DIAS', '', 'ADMIN', 'O', '', 'N', 'N', 'N', 'S',"
                + " 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N')",
                id_rcms, EXERCICIO, ORGAO, java.sql.Date.valueOf(data), requerente, DESTINO, ESTOQUE);
        executar("INSERT INTO RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, ID_ESTOQUE)"
                + " VALUES (?, ?, ?, ?, ?, ?, 'UN', 'ITEM DE TESTE', ?)", id_regrcms, id_rcms, EXERCICIO, ORGAO, quantidade, material, ESTOQUE);
        // The supplier row is written with VENCEDOR 'N', while its quote for the item carries 'S'.
        executar("INSERT INTO RCMS_FORNECEDOR (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VENCEDOR) VALUES (?, ?, ?, ?, 'N')",
                id_rcms, EXERCICIO, ORGAO, fornecedor);
        executar("INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR)"
                + " VALUES (?, ?, ?, ?, ?, ?, 'S')", EXERCICIO, ORGAO, fornecedor, id_regrcms, id_rcms, valor);
    }

    /** A tela de RCMS como o menu a constrói, sem parâmetros de ficha, numa janela. */
    static RCMSCad novaRcmsCad(String[] chave) throws Exception {
        final RCMSCad[] cad = new RCMSCad[1];
        // The screen is constructed on the calling thread and only its window is built on the
        // event thread; the one-element array lets the lambda reach it.
        cad[0] = new RCMSCad(acesso, chave, ORGAO, EXERCICIO, ESTOQUE, false, false, "Rodapé", "ADMIN", "", true, false,
                null, null, false, 3, false, null, false, false, false, false, false, false, false, false, false, 0,
                false, false, false, false);
        // Contract balance checking is switched off before the screen is shown.
        cad[0].setVerificarSaldoContrato(false);
        edt(() -> {
            JFrame janela = new JFrame("RCMS");
            janela.getContentPane().add(cad[0]);
            janela.setSize(1100, 750);
            janela.setVisible(true);
        });
        return cad[0];
    }

    /** A tela de RCMS aberta pelo menu RCMS > Requisições (RCMS) da janela principal, exibida. */
    static RCMSCad rcmsDoMenu() throws Exception {
        final RCMSCad[] cad = new RCMSCad[1];
        // Everything runs on the event thread: the main window is built, its menu item is clicked,
        // and the RCMS screen is looked up in the content pane before the window is shown. cad[0]
        // stays null if no RCMSCad is found.
        edt(() -> {
            FrmPrincipal principal = new FrmPrincipal(acesso, ORGAO, EXERCICIO, "ADMIN", "Rodapé", true);
            JMenu rcms = (JMenu) botao(principal.getJMenuBar(), "RCMS");
            botao(rcms.getPopupMenu(), "Requisições (RCMS)").doClick();
            cad[0] = achar(principal.getContentPane(), RCMSCad.class);
            principal.setVisible(true);
        });
        return cad[0];
    }

    static void fecharJanela(Component c) throws Exception {
        // o campo com o foco grava ao perdê-lo: que grave antes da janela fechar e das linhas
        // do teste saírem, como quando o usuário clica fora dele
        edt(() -> java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner());
        // Lets the focus-lost handling run before the window is disposed; a component with no
        // window is left as it is.
        esperarEventos();
        edt(() -> {
            Window w = SwingUtilities.getWindowAncestor(c);
            if (w != null) {
                w.dispose();
            }
        });
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so that edt can carry them back to
     * the caller.
     */
    interface Acao {

        void executar() throws Exception;
    }

    /**
     * Runs acao on the event thread and waits for it. A checked exception is stored and rethrown
     * on the caller's thread, while an unchecked one reaches the caller wrapped by invokeAndWait
     * in InvocationTargetException. Must not be called from the event thread itself, where
     * invokeAndWait throws an Error.
     */
    static void edt(Acao acao) throws Exception {
        final Exception[] erro = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                acao.executar();
            } catch (Exception ex) {
                erro[0] = ex;
            }
        });
        if (erro[0] != null) {
            throw erro[0];
        }
    }

    /** Deixa o Swing tratar os eventos já postos na fila (troca de aba, foco). */
    static void esperarEventos() throws Exception {
        // Three rounds of an empty task plus a 100 ms sleep; each round returns only after the
        // events queued before it have run, and the later rounds catch events posted by those.
        for (int i = 0; i < 3; i++) {
            edt(() -> {
            });
            Thread.sleep(100);
        }
    }

    /**
     * Matches by name and parameter count only, searching from the object's class up through its
     * superclasses; the first declared match wins and argument types are not compared.
     * setAccessible allows private methods, and exceptions thrown by the method arrive wrapped in
     * InvocationTargetException.
     */
    static Object chamar(Object o, String nome, Object... args) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(nome) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
            }
            c = c.getSuperclass();
        }
        throw new NoSuchMethodException(nome);
    }

    /** As janelas abertas do tipo dado (por exemplo o visualizador do relatório). */
    static List<Window> janelas(String classe) {
        List<Window> out = new ArrayList<Window>();
        for (Window w : Window.getWindows()) {
            // Compares the exact class name, so subclasses do not match, and keeps only showing
            // windows.
            if (w.isShowing() && w.getClass().getName().equals(classe)) {
                out.add(w);
            }
        }
        return out;
    }

    /**
     * Espera o visualizador de relatório abrir, devolve o texto do relatório nele e o fecha; sem
     * visualizador em 10 segundos, devolve null.
     */
    static String textoDoVisualizador() throws Exception {
        JasperPrint impressao = impressaoDoVisualizador();
        return impressao == null ? null : texto(impressao);
    }

    /** Como textoDoVisualizador, mas devolve o relatório impresso no visualizador. */
    static JasperPrint impressaoDoVisualizador() throws Exception {
        // 50 tries 200 ms apart give the 10 s wait. The print is read from the first viewer
        // through its private viewer and viewerContext fields and a reflective getJasperPrint
        // call; every viewer found is disposed before returning.
        for (int i = 0; i < 50; i++) {
            List<Window> v = janelas("net.sf.jasperreports.view.JasperViewer");
            if (!v.isEmpty()) {
                Object controle = campo(campo(v.get(0), "viewer"), "viewerContext");
                JasperPrint impressao = (JasperPrint) chamar(controle, "getJasperPrint");
                for (Window w : v) {
                    w.dispose();
                }
                return impressao;
            }
            Thread.sleep(200);
        }
        return null;
    }

    static String texto(JasperPrint impressao) {
        StringBuilder sb = new StringBuilder();
        // Pages are visited in order, so the text keeps the report's page sequence.
        for (JRPrintPage pagina : impressao.getPages()) {
            texto(pagina.getElements(), sb);
        }
        return sb.toString();
    }

    /**
     * Each text element adds its full text and a newline; frames are walked recursively so nested
     * text keeps its place, and any other element is skipped.
     */
    private static void texto(List<JRPrintElement> elementos, StringBuilder sb) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText) {
                sb.append(((JRPrintText) e).getFullText()).append('\n');
            } else if (e instanceof JRPrintFrame) {
                texto(((JRPrintFrame) e).getElements(), sb);
            }
        }
    }

    /**
     * Depth-first in component order: each child is tested before its own children are searched,
     * the first match is returned, and null means no match anywhere in the tree.
     */
    static <T extends Component> T achar(Container raiz, Class<T> tipo) {
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                return tipo.cast(c);
            }
            if (c instanceof Container) {
                T t = achar((Container) c, tipo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
