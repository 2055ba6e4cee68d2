package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Prestação de contas de um processo de licitação: os cadastros da fase IV (lote/item, declaração
 * de recursos, LRF, parecer, edital, datas, visita, tributos, julgamento, homologação,
 * adjudicação, autorização, amostra e, conforme o processo, TI, obras, ratificação e contratação
 * direta), um em cada aba, todos na mesma transação. Cada cadastro, ao ser exibido, informa o seu
 * número de aba (setAba); o botão Salvar grava o cadastro da aba informada e confirma a transação.
 * As abas de exigências de obras e de fonte/valor compatível gravam pelos seus próprios botões.
 */
public class PrestacaoContaCad extends HotkeyPanel {

    /** Modalidades de contratação direta (LICITACAO_MODALIDADE): dispensa e inexigibilidade. */
    private static final int DISPENSA = 5;
    /**
     * Either modality adds the Ratificação and Contratação Direta tabs.
     */
    private static final int INEXIGIBILIDADE = 6;

    private final Acesso acesso;
    /**
     * One transaction serves every tab: salvar commits it, and fechar rolls it back and closes it.
     */
    private final Connection transacao;
    private final String id_orgao;
    private final int id_exercicio;
    private Callback callback;
    /** Número da aba exibida, informado pelo seu cadastro; 0 numa aba que não o informa. */
    private int aba = 1;

    private LoteItemCad loteItem;
    private DeclaracaoRecursoCad declaracao;
    private LrfCad lrf;
    private ParecerTecnicoCad parecer;
    private EditalCad edital;
    private DataCad data;
    private VisitaCad visita;
    private TributoCad tributo;
    private JulgamentoCad julgamento;
    private HomologacaoCad homologacao;
    private AdjudicacaoCad adjudicacao;
    private AutorizacaoCad autorizacao;
    private AmostraCad amostra;
    private ComprasServicosTICad ti;
    private RatificacaoCad ratificacao;
    private ContratacaoDiretaCad contratacaoDireta;

    /**
     * Abre a prestação de contas do processo (LICITACAO_PROCESSO) de chave id_processo,
     * id_modalidade, id_exercicio e id_orgao, que já deve estar gravado.
     */
    public PrestacaoContaCad(Acesso acesso, String id_processo, int id_modalidade, String id_orgao, int id_exercicio) {
        this.acesso = acesso;
        // Opened here and closed only by fechar.
        this.transacao = acesso.novaTransacao();
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        initComponents();
        iniciarAbas(id_processo, id_modalidade);
    }

    /**
     * Cria os cadastros. A maioria escreve a chave no texto do SQL e a recebe pronta para SQL
     * (textos entre aspas); amostra, datas, visita, contratação direta e exigências de obras a
     * passam como parâmetros e a recebem com os valores puros, mais o número do processo
     * (LICITACAO_PROCESSO.PROCESSO) na quinta posição. Fonte/valor compatível escreve o órgão no
     * SQL, e o recebe entre aspas.
     */
    private void iniciarAbas(String id_processo, int id_modalidade) {
        // If the query fails or finds no row, both stay null. Then no TI or obras tab is added,
        // and chave carries a null process number.
        String processo = null;
        String tipo_objeto = null;
        try {
            PreparedStatement ps = transacao.prepareStatement("SELECT PROCESSO, TIPO_OBJETO FROM LICITACAO_PROCESSO "
                    + "WHERE ID_PROCESSO = ? AND ID_MODALIDADE = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?");
            try {
                ps.setString(1, id_processo);
                ps.setInt(2, id_modalidade);
                ps.setInt(3, id_exercicio);
                ps.setString(4, id_orgao);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    processo = rs.getString("PROCESSO");
                    tipo_objeto = rs.getString("TIPO_OBJETO");
                }
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao ler o processo.", ex);
        }

        String[] chaveSql = {Util.quotarStr(id_processo), String.valueOf(id_modalidade), String.valueOf(id_exercicio),
            Util.quotarStr(id_orgao)};
        String[] chave = {id_processo, String.valueOf(id_modalidade), String.valueOf(id_exercicio), id_orgao, processo};

        loteItem = new LoteItemCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("Lote / Item", loteItem);
        declaracao = new DeclaracaoRecursoCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("Declaração de Existência de Recursos", declaracao);
        lrf = new LrfCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("LRF", lrf);
        parecer = new ParecerTecnicoCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("Parecer técnico-jurídico / Audiência", parecer);
        edital = new EditalCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("Edital", edital);
        data = new DataCad(acesso, transacao, chave, id_orgao, id_exercicio, this);
        abas.addTab("Datas", data);
        visita = new VisitaCad(acesso, transacao, chave, id_orgao, id_exercicio, this);
        abas.addTab("Visita Técnica", visita);
        tributo = new TributoCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("Tributos", tributo);
        julgamento = new JulgamentoCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("Julgamento", julgamento);
        // Kept in no field, because salvar never dispatches to this tab; it saves through its own
        // buttons.
        abas.addTab("Fonte / Valor Compatível",
                new FonteValorCompativelCad(acesso, transacao, chaveSql, Util.quotarStr(id_orgao), id_exercicio, this));
        homologacao = new HomologacaoCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("Homologação", homologacao);
        adjudicacao = new AdjudicacaoCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("Adjudicação", adjudicacao);
        autorizacao = new AutorizacaoCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
        abas.addTab("Autorização", autorizacao);
        amostra = new AmostraCad(acesso, transacao, chave, id_orgao, id_exercicio, this);
        abas.addTab("Amostra", amostra);
        // Compared by exact text with the values ProcessoCad offers for TIPO_OBJETO, so a spelling
        // change there hides this tab.
        if ("Compras e Serviço de TI".equals(tipo_objeto)) {
            ti = new ComprasServicosTICad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
            abas.addTab("Compras e Serviços de TI", ti);
        }
        // The same exact-text rule as the TI tab.
        if ("Obras e Serviços de Engenharia".equals(tipo_objeto)) {
            // Likewise kept in no field, since it saves through its own buttons.
            abas.addTab("Exigências de Obras", new ExigenciaObraCad(acesso, transacao, chave, id_orgao, id_exercicio, this));
        }
        if (id_modalidade == DISPENSA || id_modalidade == INEXIGIBILIDADE) {
            ratificacao = new RatificacaoCad(acesso, transacao, chaveSql, id_orgao, id_exercicio, this);
            abas.addTab("Ratificação", ratificacao);
            // True for dispensa, false for inexigibilidade.
            contratacaoDireta = new ContratacaoDiretaCad(acesso, transacao, chave, id_orgao, id_exercicio, this,
                    id_modalidade == DISPENSA);
            abas.addTab("Contratação Direta", contratacaoDireta);
        }
        // Trocando de aba, vale 0 até o cadastro da nova aba informar o seu número.
        abas.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                aba = 0;
            }
        });
    }

    /** O cadastro exibido informa o seu número de aba. */
    public void setAba(int aba) {
        // Each form calls this when shown, and the value picks the branch in salvar.
        this.aba = aba;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Grava o cadastro da aba exibida e confirma a transação; depois atualiza no lote/item se a
     * adjudicação e a homologação estão vazias. Um cadastro que recusa a gravação já avisou o
     * usuário.
     */
    private void salvar() {
        boolean salvou;
        // The cases are the numbers each form passes to setAba, not tab positions. Unlisted
        // numbers fall to default, and so does the 0 set on a tab change when no setAba follows.
        switch (aba) {
            case 1:
                salvou = loteItem.salvarLoteItem();
                break;
            case 2:
                salvou = declaracao.salvarDeclaracao();
                break;
            case 3:
                salvou = lrf.salvarLrf();
                break;
            case 4:
                salvou = parecer.salvarParecer();
                break;
            case 5:
                salvou = edital.salvarEdital();
                break;
            case 6:
                salvou = data.salvarData();
                break;
            case 11:
                salvou = visita.salvarVisita();
                break;
            case 12:
                salvou = tributo.salvarTributo();
                break;
            case 13:
                salvou = julgamento.salvarJulgamento();
                break;
            case 14:
                salvou = homologacao.salvarHomologacao();
                break;
            case 15:
                salvou = adjudicacao.salvarAdjudicacao();
                break;
            case 16:
                salvou = autorizacao.salvarAutorizacao();
                break;
            case 17:
                salvou = amostra.salvarAmostra();
                break;
            case 18:
                salvou = ti.salvarTI();
                break;
            case 20:
                salvou = ratificacao.salvarRatificacao();
                break;
            case 21:
                salvou = contratacaoDireta.salvarContratacaoDireta();
                break;
            default:
                Util.mensagemInformacao("Esta aba grava pelos seus próprios botões.");
                return;
        }
        // A refused save commits nothing and leaves pending statements on the transaction.
        if (!salvou) {
            return;
        }
        try {
            // The commit covers every statement pending on the shared transaction, not only those
            // of the current tab.
            transacao.commit();
        } catch (SQLException ex) {
            // If the commit fails, the lote/item update below is skipped.
            Util.erro("Falha ao salvar a prestação de contas.", ex);
            return;
        }
        // Runs after every successful save, whatever the tab, and reads the state of the
        // adjudicação and homologação forms.
        loteItem.salvarDatas(!adjudicacao.adjudicacaoPreenchida(), !homologacao.homologacaoPreenchida());
        Util.mensagemInformacao("Dados salvos!");
    }

    /** Desfaz o que não foi salvo, encerra a transação e tira a tela de onde está. */
    private void fechar() {
        try {
            // Discards everything that Salvar did not commit before the connection is closed.
            transacao.rollback();
            transacao.close();
        } catch (SQLException ex) {
            // A failure here is only printed, so the screen still closes and the callback still
            // runs.
            ex.printStackTrace();
        }
        // Null when the panel was never added to a container.
        Container pai = getParent();
        if (pai != null) {
            pai.remove(this);
            pai.revalidate();
            pai.repaint();
        }
        if (callback != null) {
            // Lets the owner put its own content back; ProcessoCad uses it to re-add its fields.
            callback.acao();
        }
    }

    private void initComponents() {
        setBackground(Color.WHITE);
        setLayout(new BorderLayout());

        JPanel pnlTopo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTopo.setBackground(new Color(0, 102, 204));
        JLabel lblTitulo = new JLabel("Prestação de Contas");
        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 12));
        lblTitulo.setForeground(Color.WHITE);
        pnlTopo.add(lblTitulo);
        add(pnlTopo, BorderLayout.NORTH);

        abas = new JTabbedPane();
        abas.setBackground(Color.WHITE);
        // Os cadastros são altos: a rolagem é vertical e as abas quebram em linhas na largura da tela.
        JPanel pnlAbas = new PainelLargura();
        pnlAbas.add(abas, BorderLayout.CENTER);
        JScrollPane scrlAbas = new JScrollPane(pnlAbas);
        // The same 17-pixel step that PainelLargura reports as its unit increment.
        scrlAbas.getVerticalScrollBar().setUnitIncrement(17);
        add(scrlAbas, BorderLayout.CENTER);

        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.setBackground(Color.WHITE);
        btnSalvar = new JButton("Salvar");
        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnSalvar.setMnemonic('S');
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvar();
            }
        });
        btnFechar = new JButton("Fechar");
        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnFechar.setMnemonic('F');
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });
        pnlBotoes.add(btnSalvar);
        pnlBotoes.add(btnFechar);
        add(pnlBotoes, BorderLayout.SOUTH);
    }

    /** Painel que acompanha a largura da rolagem, rolando só na vertical. */
    private static class PainelLargura extends JPanel implements Scrollable {

        PainelLargura() {
            super(new BorderLayout());
        }

        public Dimension getPreferredScrollableViewportSize() {
            // The viewport asks for the panel's full preferred size.
            return getPreferredSize();
        }

        public int getScrollableUnitIncrement(Rectangle visivel, int orientacao, int direcao) {
            return 17;
        }

        public int getScrollableBlockIncrement(Rectangle visivel, int orientacao, int direcao) {
            // A block step scrolls one visible page.
            return visivel.height;
        }

        public boolean getScrollableTracksViewportWidth() {
            // Matching the viewport width removes horizontal scrolling, so the tab rows wrap
            // instead.
            return true;
        }

        public boolean getScrollableTracksViewportHeight() {
            // Stretches to fill a taller viewport. When the content is taller, it keeps its
            // preferred height so the vertical bar appears.
            return getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height;
        }
    }

    private JTabbedPane abas;
    private JButton btnFechar;
    private JButton btnSalvar;
}
