/*
 * Main application window: a menu bar whose items either open dialogs or swap one panel into a
 * single body area, plus the startup code that reads configuration and connects to the database.
 * Every item is a Runnable wired through adicionar. Panel screens get exibirCorpoPadrao, as a
 * constructor argument or a callback, so that closing them restores the default exercise label.
 * The session values (acesso, órgão, exercise, user, footer, admin flag) are fixed in the
 * constructor and shared by all items. Database parameters are read through primeiroValor or
 * Acesso when an item is clicked, not when the menu is built.
 */
package comum.modelo;

import componente.Acesso;

import java.awt.BorderLayout;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * JANELA PRINCIPAL DO SISTEMA: MENU DE TODAS AS TELAS E CORPO ONDE OS PAINÉIS SÃO EXIBIDOS
 */
public class FrmPrincipal extends JFrame {

    /**
     * Session values are fixed at construction and reused by every menu action; orgao, exercicio
     * and usuario also appear in the window title.
     */
    private final Acesso acesso;
    private final String orgao;
    private final int exercicio;
    private final String usuario;
    private final String rodape;
    private final boolean admin;
    /**
     * The single body area: exibirCorpo replaces whatever it holds.
     */
    private final JPanel pnlCorpo = new JPanel(new BorderLayout());
    /**
     * The default body content, one label reused each time a panel closes.
     */
    private final JLabel lblCorpoPadrao;

    public FrmPrincipal(Acesso acesso, String orgao, int exercicio, String usuario, String rodape, boolean admin) {
        super("Gest\u00e3o P\u00fablica - \u00d3rg\u00e3o " + orgao + " - Exerc\u00edcio " + exercicio + " - " + usuario);
        this.acesso = acesso;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.usuario = usuario;
        this.rodape = rodape;
        this.admin = admin;
        lblCorpoPadrao = new JLabel("Exerc\u00edcio " + exercicio, SwingConstants.CENTER);
        // Closing the main window ends the whole program, unlike the adjustment form opened from
        // the Contratos menu.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The menu is built once here; the values its actions need from the database are fetched
        // only when an item is clicked.
        setJMenuBar(criarMenu());
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // Shows the default label before the window becomes visible, so the body never starts
        // empty.
        exibirCorpoPadrao();
        setSize(1024, 720);
        // Centres the window on the screen because no parent component is given.
        setLocationRelativeTo(null);
    }

    public Acesso getAcesso() {
        return acesso;
    }

    /** Volta o corpo vazio da janela, depois que um painel se fecha. */
    public void exibirCorpoPadrao() {
        exibirCorpo(lblCorpoPadrao);
    }

    /** Exibe um painel no corpo da janela. */
    public void exibirCorpo(JComponent painel) {
        // The previous content is removed without being told, then the new panel is added.
        // revalidate and repaint are needed because the container changes while it is visible;
        // without them the layout and painting could keep showing the old panel.
        pnlCorpo.removeAll();
        pnlCorpo.add(painel, BorderLayout.CENTER);
        pnlCorpo.revalidate();
        pnlCorpo.repaint();
    }

    private JMenuBar criarMenu() {
        JMenuBar barra = new JMenuBar();
        JMenu sistema = new JMenu("Sistema");
        // Disposes the window and then ends the JVM with status 0.
        adicionar(sistema, "Sair", new Runnable() {
            public void run() {
                dispose();
                System.exit(0);
            }
        });
        barra.add(sistema);
        // Menus appear in the bar in the order they are added here.
        barra.add(menuContabil(new JMenu("Contabilidade")));
        barra.add(menuOrcamento(new JMenu("Or\u00e7amento")));
        barra.add(menuCadastros(new JMenu("Cadastros")));
        barra.add(menuContratos(new JMenu("Contratos")));
        barra.add(menuCompras(new JMenu("Compras")));
        barra.add(menuRcms(new JMenu("RCMS")));
        barra.add(menuLicitacao(new JMenu("Licita\u00e7\u00e3o")));
        return barra;
    }

    private JMenu menuContabil(JMenu menu) {
        // Dialog items build a new dialog on each click and call setVisible(true). Panel items go
        // through exibirCorpo instead and hand over exibirCorpoPadrao for their close.
        adicionar(menu, "Abertura de exerc\u00edcio", () ->
                new comum.contabil.abertura.DlgAbertura(acesso, exercicio, orgao).setVisible(true));
        adicionar(menu, "Abertura de exerc\u00edcio pelo banco modelo", () -> {
            // Assigns a static field of the dialog class before the dialog is constructed, so the
            // assignment must stay ahead of the new.
            comum.DlgAbertura2015.orgao = orgao;
            new comum.DlgAbertura2015(this, acesso, exercicio).setVisible(true);
        });
        adicionar(menu, "Importar or\u00e7amento", () ->
                new comum.contabil.abertura.DlgImportarOrcamento(this, true, acesso, exercicio, orgao, "").setVisible(true));
        adicionar(menu, "Recontabilizar ajustes", () ->
                new comum.FrmRecontabilizarAjuste(acesso, 0, orgao, exercicio).setVisible(true));
        adicionar(menu, "Concilia\u00e7\u00e3o banc\u00e1ria", () ->
                new comum.DlgConciliacaoBanco(acesso, this, orgao, exercicio, orgao, rodape, usuario).setVisible(true));
        adicionar(menu, "C\u00f3digos SICONFI", () ->
                exibirCorpo(new comum.licitacao.Siconfi(acesso, this::exibirCorpoPadrao, usuario, "CONTABIL", admin, exercicio)));
        adicionar(menu, "Receita SYRIRIA / SICONFI", () -> {
            contabil.receita.syriria.siconfi.ReceitaSyririaSiconfiCad cad =
                    new contabil.receita.syriria.siconfi.ReceitaSyririaSiconfiCad(acesso, null, exercicio);
            // The callback puts the default body back when the form closes.
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        return menu;
    }

    private JMenu menuOrcamento(JMenu menu) {
        // PPA cujo período (ANO1 a ANO4) contém o exercício da sessão; 0 quando não há
        java.util.function.IntSupplier ppa = () -> componente.Util.extrairInteiro(primeiroValor(
                "SELECT FIRST 1 ID_PPA FROM PPA WHERE ANO1 = ? OR ANO2 = ? OR ANO3 = ? OR ANO4 = ? ORDER BY ID_PPA DESC",
                exercicio, exercicio, exercicio, exercicio));
        // competência: o mês corrente
        java.util.function.IntSupplier mes = () -> java.time.LocalDate.now().getMonthValue();
        // The mes supplier is read at each click, so a session left open into a new month uses
        // that month. Its values 1 to 12 fit the byte casts below.
        adicionar(menu, "Receitas or\u00e7ament\u00e1rias", () ->
                exibirCorpo(new comum.cadastro.Receita(this::exibirCorpoPadrao, acesso, admin, exercicio)));
        adicionar(menu, "Sub-al\u00edneas da receita", () -> {
            comum.cadastro.SubalineaP lista = new comum.cadastro.SubalineaP(this::exibirCorpoPadrao, acesso, portaria(), orgao, exercicio, "");
            lista.setMes((byte) mes.getAsInt());
            exibirCorpo(lista);
        });
        adicionar(menu, "Fichas de receita", () ->
                exibirCorpo(new comum.cadastro.FichaReceita(this::exibirCorpoPadrao, acesso, orgao, exercicio, null, admin,
                        mes.getAsInt(), usuario, "")));
        adicionar(menu, "Previs\u00e3o da receita", () ->
                exibirCorpo(new comum.cadastro.PrevisaoReceitaGeral(this::exibirCorpoPadrao, acesso, exercicio, orgao)));
        adicionar(menu, "Fichas de despesa", () -> {
            comum.cadastro.FichaDespesa lista = new comum.cadastro.FichaDespesa(acesso, this::exibirCorpoPadrao, orgao, exercicio,
                    null, admin, usuario, mes.getAsInt());
            // Called on the list before the list is placed in the body.
            lista.exibirImportarPpa();
            exibirCorpo(lista);
        });
        adicionar(menu, "Fixa\u00e7\u00e3o mensal da despesa", () ->
                exibirCorpo(new comum.cadastro.FixacaoDespesaMensal1(this, acesso, admin, orgao, exercicio, usuario, rodape)));
        adicionar(menu, "Pesquisar despesa", () ->
                exibirCorpo(new comum.PesquisarDespesa(acesso, this::exibirCorpoPadrao, exercicio, orgao, false)));
        adicionar(menu, "Projetos/Atividades", () ->
                exibirCorpo(new comum.cadastro.Projeto(acesso, this::exibirCorpoPadrao, orgao, exercicio, mes.getAsInt())));
        adicionar(menu, "Novo projeto/atividade", () ->
                exibirCorpo(new comum.cadastro.ProjetoAtividadeCad(acesso, this::exibirCorpoPadrao, null, exercicio, orgao,
                        (byte) mes.getAsInt())));
        // Each of the four PPA and LDO items reruns the PPA query when clicked.
        adicionar(menu, "PPA - Programas de governo", () ->
                new comum.DlgProgramaGovernamentalPpa(acesso, ppa.getAsInt(), usuario, rodape).setVisible(true));
        adicionar(menu, "PPA - A\u00e7\u00f5es de governo", () ->
                new comum.DlgAcaoPpa(acesso, ppa.getAsInt(), usuario, rodape).setVisible(true));
        adicionar(menu, "LDO - Programas de governo", () ->
                new comum.DlgProgramaGovernamentalLdo(acesso, ppa.getAsInt(), usuario, rodape).setVisible(true));
        adicionar(menu, "LDO - A\u00e7\u00f5es de governo", () ->
                new comum.DlgAcaoLdo(acesso, ppa.getAsInt(), usuario, rodape).setVisible(true));
        return menu;
    }

    private JMenu menuCadastros(JMenu menu) {
        adicionar(menu, "Materiais", () -> {
            // O almoxarifado do cadastro: o primeiro cadastrado; sem nenhum, -1 (o cadastro avisa).
            Object estoque = primeiroValor("SELECT MIN(ID_ESTOQUE) FROM ESTOQUE");
            // MIN over an empty table still returns one row holding null, which maps to -1. The
            // Number cast accepts whatever numeric type the driver returns for the column.
            comum.cadastro.MaterialCad cad = new comum.cadastro.MaterialCad(acesso, null,
                    estoque == null ? -1 : ((Number) estoque).intValue(), admin, false, usuario, false);
            cad.setId_orgao(orgao);
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        adicionar(menu, "Fornecedores - incluir", () -> {
            comum.cadastro.fornecedor.FornecedorCad cad = new comum.cadastro.fornecedor.FornecedorCad(acesso, null, orgao);
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        adicionar(menu, "Fornecedores - alterar", () -> {
            // buscarFornecedor returning null opens no form. Otherwise fornecedor[0] and the
            // órgão, passed through Util.quotarStr, form the two-part key of the form.
            String[] fornecedor = comum.Funcao.buscarFornecedor(acesso, orgao, "", "Fornecedores", false);
            if (fornecedor != null) {
                comum.cadastro.fornecedor.FornecedorCad cad = new comum.cadastro.fornecedor.FornecedorCad(acesso,
                        new String[]{fornecedor[0], componente.Util.quotarStr(orgao)}, orgao);
                cad.setCallback(this::exibirCorpoPadrao);
                exibirCorpo(cad);
            }
        });
        adicionar(menu, "CRC - certificados de registro cadastral", () -> {
            comum.cadastro.CRCCad cad = new comum.cadastro.CRCCad(acesso, orgao);
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        adicionar(menu, "Comunicados", () -> {
            comum.cadastro.ComunicadoCad cad = new comum.cadastro.ComunicadoCad(acesso, null, orgao, usuario);
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        adicionar(menu, "C\u00f3digos de aplica\u00e7\u00e3o", () -> {
            comum.cadastro.CodigoAplicacaoCad cad = new comum.cadastro.CodigoAplicacaoCad(acesso, null, orgao, exercicio,
                    portaria(), comum.Funcao.getCompetenciaHoje(acesso), true);
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        adicionar(menu, "Unidades executoras", () -> {
            comum.cadastro.UnidadeExecutoraNCad cad = new comum.cadastro.UnidadeExecutoraNCad(acesso, this::exibirCorpoPadrao,
                    null, orgao, exercicio);
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        adicionar(menu, "Desdobramento de subelemento", () -> {
            // Perfil do usuário (o perfil "OPERADOR SIOPE" só altera o código SIOPE).
            String perfil = componente.Util.extrairStr(primeiroValor("SELECT FIRST 1 P.NOME FROM USUARIO U\n"
                    + "INNER JOIN USUARIO_SISTEMA US ON US.ID_USUARIO = U.ID_USUARIO\n"
                    + "INNER JOIN USUARIO_PERFIL P ON P.ID_PERFIL = US.ID_PERFIL\n"
                    + "WHERE U.LOGIN = ?", usuario)).trim();
            comum.cadastro.DesdobramentoSubCad cad = new comum.cadastro.DesdobramentoSubCad(this::exibirCorpoPadrao, acesso,
                    portaria(), exercicio, orgao, perfil);
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        adicionar(menu, "Bens por grupo SYRIRIA (relat\u00f3rio)", () -> {
            // The report dialog gets its session values through setters and is centred on this
            // window before it is shown.
            patrimonio.relatorio.DlgRptGrupoSyriria dlg = new patrimonio.relatorio.DlgRptGrupoSyriria(acesso);
            dlg.setIdExercicio(exercicio);
            dlg.setIdOrgao(orgao);
            dlg.setUsuario(usuario);
            dlg.setRodaPe(rodape);
            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
        });
        return menu;
    }

    private JMenu menuContratos(JMenu menu) {
        // A impressão de contratos (DlgContratoOpcao1) abre pelo "Imprimir" da busca de contratos.
        adicionar(menu, "Contratos", () ->
                exibirCorpo(new comum.cadastro.Contrato(acesso, this::exibirCorpoPadrao, orgao, false, usuario, exercicio, false)));
        adicionar(menu, "Conv\u00eanios", () ->
                exibirCorpo(new comum.cadastro.ConvenioCompleto(acesso, orgao, this::exibirCorpoPadrao, exercicio, usuario, rodape,
                        usuario, comum.Funcao.getCompetenciaHoje(acesso), null, new java.util.Date())));
        adicionar(menu, "Ajuste/execu\u00e7\u00e3o de empenhos", () -> {
            comum.cadastro.AjusteEmpenhoCad frm = new comum.cadastro.AjusteEmpenhoCad(acesso, null, orgao, exercicio, false, false);
            // fechar a janela do ajuste não encerra o sistema
            frm.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            frm.setLocationRelativeTo(this);
            frm.setVisible(true);
        });
        adicionar(menu, "Saldo de contrato", () ->
                new comum.contrato.DlgSaldoContrato(this, acesso, orgao, usuario, true).setVisible(true));
        adicionar(menu, "Consulta de saldo de contrato", () ->
                new comum.consulta.FrmConsultaSaldoContrato(acesso, orgao).setVisible(true));
        adicionar(menu, "Consulta de saldo de ata", () ->
                new comum.consulta.FrmConsultaSaldoAta(acesso, orgao).setVisible(true));
        return menu;
    }

    private JMenu menuCompras(JMenu menu) {
        // Valor da UFESP dos parâmetros de compra do órgão e exercício (0 sem parâmetros).
        final java.util.function.DoubleSupplier ufesp = () -> componente.Util.extrairDouble(primeiroValor(
                "SELECT VALOR_UFESP FROM COMPRA_PARAMETRO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?", orgao, exercicio));
        // Computed once, when the menu is built; Calendar.MONTH counts from 0, so January gives 0
        // + 1 = 1. Unlike the supplier in menuOrcamento, this value does not change while the
        // session stays open.
        final int mes = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
        adicionar(menu, "Ordens de fornecimento", () -> {
            // Reads the lowest ESTOQUE id through Acesso, not primeiroValor, each time the item is
            // clicked.
            int estoque = acesso.getPrimeiroValorInt(acesso.getConexao(), "SELECT FIRST 1 ID_ESTOQUE FROM ESTOQUE ORDER BY ID_ESTOQUE");
            comum.compra.CompraCad cad = new comum.compra.CompraCad(acesso, null, false, mes, orgao, exercicio, "", false,
                    usuario, true, false, mes, false, false, estoque, rodape, false, 0, false, true, false, false, false,
                    false, false);
            // The UFESP value is queried at click time and set after construction, before the form
            // is shown.
            cad.setValorUfesp(ufesp.getAsDouble());
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        adicionar(menu, "Consulta de OF por contrato ou ata", () ->
                exibirCorpo(new comum.compra.ConsultaOFContratoAta(acesso, this::exibirCorpoPadrao, orgao)));
        adicionar(menu, "Exportar OFs para empenho", () ->
                exibirCorpo(new comum.compra.ExportarOF(acesso, orgao, exercicio, (byte) mes, false, false,
                        ufesp.getAsDouble(), false, false, mes, this::exibirCorpoPadrao)));
        // Signature and title are two separate RCMS_PARAMETRO reads; each is null when the órgão
        // and exercise have no parameter row.
        adicionar(menu, "Impress\u00e3o de OFs", () ->
                new comum.DlgImprimirCompra(acesso, orgao, exercicio, usuario, rodape, parametroRcms("ASSINATURA"),
                        parametroRcms("CARGO"), true, false, false, false, false, false, false).setVisible(true));
        adicionar(menu, "OFs em PDF por fornecedor", () ->
                new comum.DlgExportarOFPorFornecedor(acesso, exercicio, orgao, usuario, rodape, parametroRcms("ASSINATURA"),
                        parametroRcms("CARGO"), true, false, false, false, false, false).setVisible(true));
        return menu;
    }

    private JMenu menuRcms(JMenu menu) {
        // Parâmetros das RCMS, lidos a cada abertura; as flags ligam com "S".
        final java.util.function.Predicate<String> flag = coluna -> "S".equals(parametroRcms(coluna));
        // O almoxarifado das requisições: o primeiro cadastrado.
        final java.util.function.IntSupplier estoque = () ->
                acesso.getPrimeiroValorInt(acesso.getConexao(), "SELECT FIRST 1 ID_ESTOQUE FROM ESTOQUE ORDER BY ID_ESTOQUE");
        adicionar(menu, "Requisi\u00e7\u00f5es (RCMS)", () -> {
            // Every flag.test and parametroRcms call in this constructor issues its own query when
            // the item is clicked. The month is computed as in menuCompras, but at click time.
            comum.rcms.RCMSCad cad = new comum.rcms.RCMSCad(acesso, null, orgao, exercicio, estoque.getAsInt(),
                    flag.test("USAR_FICHA_DESPESA"), flag.test("SALVAR_IMPRIMIR"), rodape, usuario, "", admin, false,
                    parametroRcms("ASSINATURA"), parametroRcms("CARGO"), false,
                    java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1, flag.test("BLOQUEAR_IMPRIMIR"),
                    parametroRcms("MENSAGEM_RODAPE"), false, flag.test("INSERIR_PLACA"),
                    flag.test("VERIFICAR_LICITA_CONTRATO"), flag.test("VERIFICAR_ITENS_LICITACAO"),
                    flag.test("NAO_VERIFICAR_DATA_CONTRATO"), false, false, flag.test("NAO_VERIFICAR_ATA"),
                    flag.test("BLOQUEAR_PRAZO"), 0, flag.test("HABILITAR_JUSTIFICATIVA_COMPRA"),
                    flag.test("EXIGIR_EMAIL_FORNECEDOR"), flag.test("HABILITAR_JUSTIFICATIVA_COTACAO"),
                    flag.test("AUTORIZA_DISPENSA"));
            // Sem coluna de parâmetro que o diga, o saldo de contrato e convênio não é verificado.
            cad.setVerificarSaldoContrato(false);
            // A aba da Fase IV depende só de COMPRA_PARAMETRO.VALOR_UFESP (0 a desliga).
            cad.preencherDadosFaseIV(true);
            cad.setVerificarVencimentoAta(flag.test("VERIFICAR_VENCIMENTO_ATA"));
            // The e-mail column goes through extrairStr before it reaches the form.
            cad.setEmail_notificacao_ata(componente.Util.extrairStr(parametroRcms("EMAIL_NOTIFICACAO_ATA")));
            cad.setCallback(this::exibirCorpoPadrao);
            exibirCorpo(cad);
        });
        adicionar(menu, "Consulta de RCMS por contrato ou ata", () ->
                exibirCorpo(new comum.rcms.ConsultaRCMSContratoAta(acesso, this::exibirCorpoPadrao, orgao, exercicio, admin)));
        adicionar(menu, "Emiss\u00e3o de RCMS", () -> {
            comum.rcms.DlgEmissaoRCMS dlg = new comum.rcms.DlgEmissaoRCMS(acesso, 0, usuario, exercicio, orgao,
                    parametroRcms("ASSINATURA"), parametroRcms("CARGO"), flag.test("USAR_FICHA_DESPESA"), usuario,
                    admin, "", rodape, parametroRcms("MENSAGEM_RODAPE"), false, false);
            // As opções da emissão ficam num arquivo próprio na pasta do programa.
            try {
                dlg.setPropriedades(new componente.Propriedades("rcms.properties"));
            } catch (java.io.IOException ex) {
                // An IOException from reading the file is rethrown unchecked, so the dialog is
                // never shown.
                throw new RuntimeException(ex.getMessage(), ex);
            }
            // Called after the properties are set and before the dialog is shown.
            dlg.bloquearModelos();
            dlg.setVisible(true);
        });
        adicionar(menu, "Listagem de RCMS por per\u00edodo", () ->
                new comum.rcms.DlgImprimirRcmsData(acesso, orgao, exercicio, usuario, rodape, 0, admin, "", false).setVisible(true));
        adicionar(menu, "Listagem de RCMS baixadas", () ->
                new comum.rcms.DlgImprimirRcmsData(acesso, orgao, exercicio, usuario, rodape, 1, admin, "", true).setVisible(true));
        adicionar(menu, "Listagem de RCMS aguardando autoriza\u00e7\u00e3o", () ->
                new comum.rcms.DlgImprimirRcmsData(acesso, orgao, exercicio, usuario, rodape, 2, admin, "", false).setVisible(true));
        adicionar(menu, "Listagem de RCMS exclu\u00eddas", () ->
                new comum.rcms.DlgImprimirRcmsData(acesso, orgao, exercicio, usuario, rodape, 3, admin, "", false).setVisible(true));
        adicionar(menu, "Listagem de RCMS por unidade", () ->
                new comum.rcms.DlgExibirRcmsUnidade(acesso, orgao, exercicio, usuario, rodape).setVisible(true));
        adicionar(menu, "RCMS em aberto", () ->
                new consulta.DlgRCMSsEmAberto(acesso, orgao, exercicio, rodape).setVisible(true));
        // estoque.getAsInt() runs the same lowest-ESTOQUE query as the requisitions item.
        adicionar(menu, "Listagem de RRM", () ->
                new comum.rrm.DlgListagemRRM(this, acesso, estoque.getAsInt(), orgao, usuario, exercicio, rodape).setVisible(true));
        return menu;
    }

    private JMenu menuLicitacao(JMenu menu) {
        adicionar(menu, "Processos de licita\u00e7\u00e3o", () ->
                exibirCorpo(new comum.licitacao.Processo(acesso, this::exibirCorpoPadrao, usuario, "LICITACAO", admin,
                        orgao, exercicio, "", false, false)));
        // Atas de todos os processos; o almoxarifado (-1) e a descrição (0) não filtram a busca de materiais.
        adicionar(menu, "Atas de registro de pre\u00e7os", () ->
                exibirCorpo(new comum.licitacao.AtaRegistroNew(acesso, this::exibirCorpoPadrao, null, orgao, exercicio, 0, -1)));
        adicionar(menu, "Arquivos enviados por processo", () ->
                exibirCorpo(new comum.licitacao.arquivos.ConsultaRelacoesProcesso(acesso, this::exibirCorpoPadrao, exercicio, orgao)));
        return menu;
    }

    /** Portaria do plano da despesa do exercício. */
    private String portaria() {
        // ID_PORTARIA of the session exercise, trimmed. It is read again on each call and feeds
        // several Cadastros and Orçamento items.
        return componente.Util.extrairStr(primeiroValor("SELECT ID_PORTARIA FROM EXERCICIO WHERE ID_EXERCICIO = ?", exercicio)).trim();
    }

    /**
     * Coluna dos parâmetros das RCMS do órgão e exercício (RCMS_PARAMETRO), ou null sem linha de
     * parâmetros.
     */
    private String parametroRcms(String coluna) {
        // The column name is joined into the SQL text because JDBC placeholders bind values, not
        // column names. Only the literal names written in this class reach it. For example,
        // parametroRcms("CARGO") runs SELECT CARGO FROM RCMS_PARAMETRO with the órgão and exercise
        // bound. Any returned object is turned into text by toString.
        Object valor = primeiroValor("SELECT " + coluna + " FROM RCMS_PARAMETRO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?", orgao, exercicio);
        return valor == null ? null : valor.toString();
    }

    /** Primeira coluna da primeira linha da consulta (parâmetros com ?), ou null sem linhas. */
    private Object primeiroValor(String sql, Object... parametros) {
        // Uses the connection kept by Acesso. try-with-resources closes the statement and result
        // set even when the query fails.
        try (java.sql.PreparedStatement ps = acesso.getConexao().prepareStatement(sql)) {
            // Parameters bind by position, and JDBC counts from 1, so argument i fills placeholder
            // i + 1. In the UFESP query, orgao fills the first ? and exercicio the second.
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                // Only the first row is read; any further rows are ignored.
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (java.sql.SQLException ex) {
            // A SQLException is rethrown unchecked with its message, so it leaves the menu action
            // that ran the query.
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    private JMenuItem adicionar(JMenu menu, String titulo, final Runnable acao) {
        // The action runs on the Swing event thread each time the item is clicked.
        JMenuItem item = new JMenuItem(titulo);
        item.addActionListener(e -> acao.run());
        menu.add(item);
        return item;
    }

    /**
     * Lê as configurações de um arquivo (propriedade "config", ou config.properties na pasta atual);
     * as propriedades de sistema de mesmo nome prevalecem.
     */
    public static Properties lerConfiguracoes() throws IOException {
        Properties config = new Properties();
        // The file name comes from the "config" system property, falling back to config.properties
        // in the current directory. A missing file is not an error and leaves only the system
        // properties.
        String arquivo = System.getProperty("config", "config.properties");
        if (new java.io.File(arquivo).exists()) {
            try (InputStream in = new FileInputStream(arquivo)) {
                config.load(in);
            }
        }
        // Only these fifteen keys can be overridden by system properties; any other entry keeps
        // the file's value. For example, -Dorgao given on the command line wins over an orgao line
        // in the file.
        for (String chave : new String[]{"db.host", "db.port", "db.path", "db.user", "db.password",
            "orgao", "exercicio", "usuario", "rodape", "admin",
            "modelo.host", "modelo.port", "modelo.pasta", "modelo.user", "modelo.password"}) {
            if (System.getProperty(chave) != null) {
                config.setProperty(chave, System.getProperty(chave));
            }
        }
        return config;
    }

    public static void main(String[] args) throws Exception {
        Properties config = lerConfiguracoes();
        // Read first because the default database user is built from it.
        final String usuario = config.getProperty("usuario", "ADMIN");
        // Cada login entra no banco com o seu usuário Firebird, <sistema>$<LOGIN> (ver Atualizacoes2).
        final Acesso acesso = new Acesso(config.getProperty("db.host", "localhost"),
                Integer.parseInt(config.getProperty("db.port", "3050")), config.getProperty("db.path"),
                config.getProperty("db.user", "CONTABIL$" + usuario.toUpperCase()), config.getProperty("db.password", "masterkey"));
        // Constructed and discarded before the update check starts and before any window exists.
        new comum.basedados.Atualizacoes2(acesso);
        acesso.iniciarVerificarAtualizacao();
        final String orgao = config.getProperty("orgao", "020000");
        // A non-numeric exercicio likewise throws NumberFormatException before the window is
        // created.
        final int exercicio = Integer.parseInt(config.getProperty("exercicio", "2026"));
        final String rodape = config.getProperty("rodape", "Usu\u00e1rio: " + usuario);
        // Boolean.parseBoolean accepts only "true", in any case. Any other value that is set, such
        // as "yes", gives false, while an absent key defaults to true.
        final boolean admin = Boolean.parseBoolean(config.getProperty("admin", "true"));
        // The window is created and shown on the Swing event thread; everything above runs on the
        // main thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new FrmPrincipal(acesso, orgao, exercicio, usuario, rodape, admin).setVisible(true);
            }
        });
    }
}
