package componente;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Acesso ao banco Firebird (Jaybird) de uma sessão do sistema.
 *
 * A conexão principal (getConexao) fica com autocommit desligado: o que se grava nela direto
 * fica pendente até um commit, seja do chamador (getConexao().commit()), seja de executarSQL,
 * executarSQLDireto ou executarSQLbd, que gravam e confirmam nela. novaTransacao e novaConexao
 * abrem conexões à parte. Se a conexão principal for fechada, a próxima chamada abre outra.
 */
public class Acesso {

    /** Conjunto de caracteres da conexão: o texto do sistema é português (Latin-1). */
    private static final String ENCODING = "ISO8859_1";

    /** Intervalo entre as verificações de atualização do banco (ms). */
    private static final long INTERVALO_VERIFICACAO = 60000;

    private final String host;
    private final int porta;
    private final String banco;
    private String usuario;
    private String senha;
    private Connection conexao;
    private String ultimaMensagem;
    private Thread verificacao;

    /**
     * @param host servidor Firebird
     * @param porta porta do servidor (3050 por padrão)
     * @param banco caminho do banco no servidor
     */
    public Acesso(String host, int porta, String banco, String usuario, String senha) throws SQLException {
        this.host = host;
        this.porta = porta;
        this.banco = banco;
        this.usuario = usuario;
        this.senha = senha;
        // The main connection opens here, so a wrong login or an unreachable server fails the
        // constructor.
        this.conexao = abrirConexao(false);
    }

    /**
     * Leaves conexao null; getConexao opens the copy's own connection on first use.
     */
    private Acesso(Acesso outro) {
        this.host = outro.host;
        this.porta = outro.porta;
        this.banco = outro.banco;
        this.usuario = outro.usuario;
        this.senha = outro.senha;
    }

    private Connection abrirConexao(boolean autoCommit) throws SQLException {
        // Consultas abertas na conexão sobrevivem a um commit feito nela enquanto são lidas.
        String url = "jdbc:firebirdsql://" + host + ":" + porta + "/" + banco + "?encoding=" + ENCODING
                + "&defaultResultSetHoldable=true";
        Connection c = DriverManager.getConnection(url, usuario, senha);
        // The main connection uses false, so its writes wait for a commit; novaConexao uses true.
        c.setAutoCommit(autoCommit);
        return c;
    }

    /** Outro acesso ao mesmo banco, com o mesmo login, que abre a sua própria conexão. */
    @Override
    public Acesso clone() {
        return new Acesso(this);
    }

    /** A conexão principal; reaberta se estiver fechada. */
    public synchronized Connection getConexao() {
        try {
            // isClosed only reports a closed connection; one dropped by the server can still pass
            // here.
            if (conexao == null || conexao.isClosed()) {
                conexao = abrirConexao(false);
            }
            return conexao;
        } catch (SQLException ex) {
            ultimaMensagem = ex.getMessage();
            // The message is kept for getUltimaMensagem before it is wrapped as unchecked.
            throw new RuntimeException(ex);
        }
    }

    /** Fecha a conexão principal e abre outra, com o login atual. */
    public synchronized void reconectar() throws SQLException {
        if (conexao != null) {
            try {
                conexao.close();
            } catch (SQLException ex) {
                // a conexão antiga pode já estar perdida
            }
        }
        // Opened with the current usuario and senha, so login changes made by the setters take
        // effect here.
        conexao = abrirConexao(false);
    }

    /** Nova conexão com autocommit desligado; quem a pede faz commit/rollback e a fecha. */
    public Connection novaTransacao() {
        try {
            return abrirConexao(false);
        } catch (SQLException ex) {
            ultimaMensagem = ex.getMessage();
            throw new RuntimeException(ex);
        }
    }

    /** Nova conexão com autocommit ligado. */
    public Connection novaConexao() {
        try {
            return abrirConexao(true);
        } catch (SQLException ex) {
            ultimaMensagem = ex.getMessage();
            throw new RuntimeException(ex);
        }
    }

    public Statement createStatement() throws SQLException {
        return getConexao().createStatement();
    }

    /** Consulta aberta na conexão principal. */
    public ResultSet getQuery(String sql) {
        Statement st = null;
        try {
            st = createStatement();
            // The statement closes when the caller closes the ResultSet, so the caller must close
            // it.
            st.closeOnCompletion();
            return st.executeQuery(sql);
        } catch (SQLException ex) {
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException ex2) {
                    // o erro da consulta é o que importa
                }
            }
            throw falha(sql, ex);
        }
    }

    /** Consulta lida inteira para a memória. */
    public EddyDataSource.Query newQuery(String sql) {
        try (Statement st = createStatement()) {
            // Every row is copied into the Query before try-with-resources closes the statement.
            return new EddyDataSource.Query(st.executeQuery(sql));
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** Linhas da consulta, cada uma um Object[] com as colunas na ordem do select. */
    public Vector<Object[]> getVector(String sql) {
        Vector<Object[]> out = new Vector<Object[]>();
        getMatrizPura(sql, out);
        return out;
    }

    /** Linhas da consulta, cada uma um Object[] com os valores como vêm do banco. */
    public Vector getMatrizPura(String sql) {
        // Goes through getVector into the List overload, so the two getMatrizPura overloads do not
        // call each other in a loop.
        return getVector(sql);
    }

    /** Acrescenta à lista as linhas da consulta, cada uma um Object[]. */
    public void getMatrizPura(String sql, List matriz) {
        try (Statement st = createStatement()) {
            lerLinhas(st.executeQuery(sql), matriz);
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** Linhas restantes do ResultSet, cada uma um Object[]. */
    public Vector getMatrizPura(ResultSet rs) {
        Vector<Object[]> out = new Vector<Object[]>();
        try {
            // Reads from the cursor's current row on; rows already passed are not returned, and rs
            // stays open.
            lerLinhas(rs, out);
        } catch (SQLException ex) {
            throw falha(null, ex);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static void lerLinhas(ResultSet rs, List matriz) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        while (rs.next()) {
            Object[] linha = new Object[n];
            for (int i = 0; i < n; i++) {
                linha[i] = rs.getObject(i + 1);
                // O Firebird 3 dá BIGINT a COUNT(*); o código o lê como Integer, como vinha antes.
                if (linha[i] instanceof Long && md.getColumnType(i + 1) == java.sql.Types.BIGINT
                        && (Long) linha[i] <= Integer.MAX_VALUE && (Long) linha[i] >= Integer.MIN_VALUE) {
                    linha[i] = ((Long) linha[i]).intValue();
                }
            }
            matriz.add(linha);
        }
    }

    /**
     * Returns rather than throws, so callers write throw falha(...) and the compiler sees the
     * method end.
     */
    private RuntimeException falha(String sql, SQLException ex) {
        ultimaMensagem = ex.getMessage();
        if (sql != null) {
            System.err.println(sql);
        }
        return new RuntimeException(ex.getMessage(), ex);
    }

    /**
     * Executa e confirma na conexão principal. Em caso de erro desfaz o que estava pendente
     * nela, guarda a mensagem (getUltimaMensagem) e devolve false.
     */
    public synchronized boolean executarSQL(String sql) {
        Connection c = getConexao();
        try (Statement st = c.createStatement()) {
            st.execute(sql);
            // This commit also confirms anything left pending on the main connection, including
            // writes made directly through getConexao.
            c.commit();
            return true;
        } catch (SQLException ex) {
            ultimaMensagem = ex.getMessage();
            System.err.println(sql);
            System.err.println(ex.getMessage());
            try {
                // The rollback discards every pending write on the main connection, not just this
                // statement.
                c.rollback();
            } catch (SQLException ex2) {
                // a conexão será reaberta se tiver caído
            }
            return false;
        }
    }

    /**
     * Executa e confirma na conexão principal, sem desfazer nada em caso de erro: só guarda a
     * mensagem (getUltimaMensagem) e devolve false.
     */
    public synchronized boolean executarSQLDireto(String sql) {
        Connection c = getConexao();
        try (Statement st = c.createStatement()) {
            st.execute(sql);
            c.commit();
            return true;
        } catch (SQLException ex) {
            ultimaMensagem = ex.getMessage();
            System.err.println(sql);
            System.err.println(ex.getMessage());
            // Writes pending before this call stay pending and go in with the next commit on the
            // main connection.
            return false;
        }
    }

    /** Executa e confirma na conexão principal; um erro sobe como RuntimeException. */
    public synchronized void executarSQLbd(String sql) {
        Connection c = getConexao();
        try (Statement st = c.createStatement()) {
            st.execute(sql);
            c.commit();
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** Executa na conexão dada, sem commit; devolve o número de linhas afetadas. */
    public int executarUpdate(Connection c, String sql) {
        try (Statement st = c.createStatement()) {
            // No commit here; the owner of c commits or rolls back.
            return st.executeUpdate(sql);
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** Primeira coluna da primeira linha como inteiro, na conexão dada; 0 sem linhas. */
    public int getPrimeiroValorInt(Connection c, String sql) {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // A null first column also gives 0, as getInt does.
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** Primeira coluna da primeira linha como texto, na conexão dada; null sem linhas. */
    public String getPrimeiroValorStr(Connection c, String sql) {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** Número de linhas da tabela que atendem à condição (vazia: todas). */
    public int nItens(String tabela, String where) {
        String sql = "select count(*) from " + tabela;
        if (where != null && where.trim().length() > 0) {
            // The condition is appended as raw SQL text.
            sql += " where " + where;
        }
        return primeiroInt(sql);
    }

    /** Próxima chave da tabela: o maior valor do campo (entre as linhas da condição) mais 1. */
    public int gerarChave(String tabela, String campo, String condicao) {
        // coalesce makes an empty table (or no matching rows) give 1; with a maximum of 41 the key
        // is 42.
        String sql = "select coalesce(max(" + campo + "), 0) + 1 from " + tabela;
        if (condicao != null && condicao.trim().length() > 0) {
            sql += " where " + condicao;
        }
        return primeiroInt(sql);
    }

    private int primeiroInt(String sql) {
        try (Statement st = createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** Próximo valor do generator, tirado na conexão dada. */
    public static int generator(Connection c, String generator) {
        // A Firebird generator increment is not undone by a rollback of c, so a value is never
        // handed out twice.
        String sql = "select gen_id(" + generator + ", 1) from RDB$DATABASE";
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // RDB$DATABASE always holds exactly one row, so the next() result is not checked.
            rs.next();
            return rs.getInt(1);
        } catch (SQLException ex) {
            System.err.println(sql);
            // Static, so the message cannot go to ultimaMensagem.
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /** O mesmo que generator. */
    public static int generatorFirebird(Connection c, String generator) {
        return generator(c, generator);
    }

    /** Se a tabela (ou view) tem o campo; nomes sem diferença de maiúsculas. */
    public boolean campoExiste(String tabela, String campo) {
        return existe("select count(*) from RDB$RELATION_FIELDS where RDB$RELATION_NAME = ? and RDB$FIELD_NAME = ?",
                tabela, campo);
    }

    /** Se existe a tabela ou view. */
    public boolean tabelaExiste(String tabela) {
        return existe("select count(*) from RDB$RELATIONS where RDB$RELATION_NAME = ?", tabela);
    }

    public boolean triggerExiste(String trigger) {
        return existe("select count(*) from RDB$TRIGGERS where RDB$TRIGGER_NAME = ?", trigger);
    }

    private boolean existe(String sql, String... nomes) {
        try (PreparedStatement ps = getConexao().prepareStatement(sql)) {
            for (int i = 0; i < nomes.length; i++) {
                // Names are uppercased because unquoted identifiers are stored in upper case in
                // the system tables.
                ps.setString(i + 1, nomes[i].trim().toUpperCase());
            }
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1) > 0;
            }
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    /** Data e hora do servidor do banco. */
    public Date getHorarioServidor() {
        String sql = "select current_timestamp from RDB$DATABASE";
        try (Statement st = createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            // Uses the database server's clock, not the client machine's.
            return new Date(rs.getTimestamp(1).getTime());
        } catch (SQLException ex) {
            throw falha(sql, ex);
        }
    }

    public String getUltimaMensagem() {
        return ultimaMensagem;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getHost() {
        return host;
    }

    /**
     * The port is returned as text although it is stored as int.
     */
    public String getPorta() {
        return String.valueOf(porta);
    }

    public String getBanco() {
        return banco;
    }

    /** Troca o login (o novo vale a partir de reconectar ou da próxima conexão aberta). */
    public void setUsuario(String usuario) {
        // The open main connection keeps the old login.
        this.usuario = usuario;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    /**
     * Passa a verificar, a cada minuto e numa conexão própria, se o banco está sendo atualizado
     * com acesso exclusivo (VERSAO_BD.ATUALIZANDO e ACESSO_EXCLUSIVO = 'S'). Nesse caso avisa o
     * usuário e fecha o sistema um minuto depois, dentro do prazo que a atualização dá às
     * instâncias abertas para saírem.
     */
    public synchronized void iniciarVerificarAtualizacao() {
        // Only one checking thread per Acesso; later calls do nothing until
        // pararVerificarAtualizacao.
        if (verificacao != null) {
            return;
        }
        verificacao = new Thread(new Runnable() {
            public void run() {
                verificarAtualizacao();
            }
        }, "Verificar atualização do banco");
        // Daemon, so the check never keeps the JVM running on its own.
        verificacao.setDaemon(true);
        verificacao.start();
    }

    private void verificarAtualizacao() {
        String sql = "select ATUALIZANDO, ACESSO_EXCLUSIVO from VERSAO_BD";
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(INTERVALO_VERIFICACAO);
            } catch (InterruptedException ex) {
                return;
            }
            boolean exclusivo = false;
            // A separate autocommit connection each round, so the check neither touches the main
            // connection's pending work nor waits on this object's lock.
            try (Connection c = abrirConexao(true);
                    Statement st = c.createStatement();
                    ResultSet rs = st.executeQuery(sql)) {
                // Both flags must be 'S'; a table with no rows counts as not exclusive.
                exclusivo = rs.next() && "S".equals(rs.getString(1)) && "S".equals(rs.getString(2));
            } catch (SQLException ex) {
                // banco indisponível no momento: tenta de novo na próxima vez
            }
            if (exclusivo && !Thread.currentThread().isInterrupted()) {
                // The alert runs on its own thread so the one-minute countdown does not wait for
                // it.
                Thread aviso = new Thread(new Runnable() {
                    public void run() {
                        Util.mensagemAlerta("O banco de dados será atualizado e precisa de acesso exclusivo.\n"
                                + "O sistema será fechado em um minuto. Salve o que estiver fazendo.");
                    }
                });
                aviso.setDaemon(true);
                aviso.start();
                try {
                    Thread.sleep(INTERVALO_VERIFICACAO);
                } catch (InterruptedException ex) {
                    // An interrupt during the grace minute cancels the exit.
                    return;
                }
                // Pending uncommitted writes on the main connection are not confirmed before
                // exiting.
                System.exit(0);
            }
        }
    }

    /** Para a verificação de atualização e espera ela terminar. */
    public void pararVerificarAtualizacao() throws InterruptedException {
        Thread t;
        // The reference is swapped under the lock but joined outside it, so synchronized calls on
        // this object are not held while the thread finishes.
        synchronized (this) {
            t = verificacao;
            verificacao = null;
        }
        if (t != null) {
            t.interrupt();
            t.join();
        }
    }
}
