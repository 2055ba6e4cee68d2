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

    private final Acesso acesso;
    private final String orgao;
    private final int exercicio;
    private final String usuario;
    private final String rodape;
    private final boolean admin;
    private final JPanel pnlCorpo = new JPanel(new BorderLayout());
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
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setJMenuBar(criarMenu());
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        exibirCorpoPadrao();
        setSize(1024, 720);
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
        pnlCorpo.removeAll();
        pnlCorpo.add(painel, BorderLayout.CENTER);
        pnlCorpo.revalidate();
        pnlCorpo.repaint();
    }

    private JMenuBar criarMenu() {
        JMenuBar barra = new JMenuBar();
        JMenu sistema = new JMenu("Sistema");
        adicionar(sistema, "Sair", new Runnable() {
            public void run() {
                dispose();
                System.exit(0);
            }
        });
        barra.add(sistema);
        barra.add(menuContabil(new JMenu("Contabilidade")));
        barra.add(menuOrcamento(new JMenu("Or\u00e7amento")));
        barra.add(menuCadastros(new JMenu("Cadastros")));
        barra.add(menuContratos(new JMenu("Contratos")));
        barra.add(menuCompras(new JMenu("Compras")));
        barra.add(menuRcms(new JMenu("RCMS")));
        barra.add(menuLicitacao(new JMenu("Licita\u00e7\u00e3o")));
        barra.add(menuExportacao(new JMenu("Exporta\u00e7\u00e3o")));
        return barra;
    }

    private JMenu menuContabil(JMenu menu) {
        return menu;
    }

    private JMenu menuOrcamento(JMenu menu) {
        return menu;
    }

    private JMenu menuCadastros(JMenu menu) {
        return menu;
    }

    private JMenu menuContratos(JMenu menu) {
        return menu;
    }

    private JMenu menuCompras(JMenu menu) {
        return menu;
    }

    private JMenu menuRcms(JMenu menu) {
        return menu;
    }

    private JMenu menuLicitacao(JMenu menu) {
        return menu;
    }

    private JMenu menuExportacao(JMenu menu) {
        return menu;
    }

    private JMenuItem adicionar(JMenu menu, String titulo, final Runnable acao) {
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
        String arquivo = System.getProperty("config", "config.properties");
        if (new java.io.File(arquivo).exists()) {
            try (InputStream in = new FileInputStream(arquivo)) {
                config.load(in);
            }
        }
        for (String chave : new String[]{"db.host", "db.port", "db.path", "db.user", "db.password",
            "orgao", "exercicio", "usuario", "rodape", "admin"}) {
            if (System.getProperty(chave) != null) {
                config.setProperty(chave, System.getProperty(chave));
            }
        }
        return config;
    }

    public static void main(String[] args) throws Exception {
        Properties config = lerConfiguracoes();
        final Acesso acesso = new Acesso(config.getProperty("db.host", "localhost"),
                Integer.parseInt(config.getProperty("db.port", "3050")), config.getProperty("db.path"),
                config.getProperty("db.user", "SYSDBA"), config.getProperty("db.password", "masterkey"));
        final String orgao = config.getProperty("orgao", "020000");
        final int exercicio = Integer.parseInt(config.getProperty("exercicio", "2026"));
        final String usuario = config.getProperty("usuario", "ADMIN");
        final String rodape = config.getProperty("rodape", "Usu\u00e1rio: " + usuario);
        final boolean admin = Boolean.parseBoolean(config.getProperty("admin", "true"));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new FrmPrincipal(acesso, orgao, exercicio, usuario, rodape, admin).setVisible(true);
            }
        });
    }
}
