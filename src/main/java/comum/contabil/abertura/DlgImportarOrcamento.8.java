package comum.contabil.abertura;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DlgImportarOrcamento extends HotkeyDialog {

    private Acesso acesso;
    private int exercicio;
    private String orgao;

    /**
     * Este método irá deletar as receitas que foram alteradas, para que não
     * seja inseridas registros duplicados.
     *
     * @param executarAlteracao É necessário (ativado pelo usuário) para que seja deletado
     * receitas.
     * @param transacao Transação que está sendo utilizada para manipular essas
     * receitas.
     * @param receitasAnteriores Códigos das receitas anteriores que serão
     * deletadas.
     * @param dlg Dialog que exibe a animação de carregamento.
     */
    private void alteracaoReceitas(boolean executarAlteracao, Connection transacao, String receitasAnteriores, DlgProgresso dlg) {

        if (executarAlteracao) {
            //Limpando a relação de fichas.
            if (exercicio == 2020) {
                // The same code array fills the placeholders of all three statements, so each one
                // binds exactly codigos.length parameters.
                String[] codigos = codigosReceitas(receitasAnteriores);
                String marcadores = marcadoresParametros(codigos.length);
                // These three statements must run in this order. Fichas first lose their link to
                // the receitas, then child receitas lose ID_PARENTE, and only then can the
                // receitas sharing the same 8-character prefix be deleted without hitting rows
                // that still point at them.
                String sqlUpdateFichas = "UPDATE CONTABIL_FICHA_RECEITA SET ID_REGRECEITA = NULL WHERE ID_FICHA IN (SELECT fh.ID_FICHA FROM contabil_receita r \n"
                        + "INNER JOIN CONTABIL_FICHA_RECEITA fh ON fh.ID_REGRECEITA = r.ID_REGRECEITA AND fh.ID_EXERCICIO = r.ID_EXERCICIO\n"
                        + "WHERE r.ID_EXERCICIO = " + exercicio
                        + "AND substring (r.ID_RECEITA FROM 1 FOR 8) IN (" + marcadores + ")) AND ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(orgao);

                try {
                    Connection c = transacao;
                    PreparedStatement ps = c.prepareStatement(sqlUpdateFichas);
                    definirCodigos(ps, codigos);
                    ps.executeUpdate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //Desfazer a relação de parentes, para que possa ser deletado receitas antigas.
                String sqlUpdateParente = "UPDATE CONTABIL_RECEITA SET ID_PARENTE = NULL WHERE ID_EXERCICIO = " + exercicio + "\n"
                        + "AND substring (ID_RECEITA FROM 1 FOR 8) IN (" + marcadores + ")";

                try {
                    Connection c = transacao;
                    PreparedStatement ps = c.prepareStatement(sqlUpdateParente);
                    definirCodigos(ps, codigos);
                    ps.executeUpdate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                
                String sqlDeleteReceitas = "DELETE FROM contabil_receita WHERE ID_EXERCICIO = " + exercicio + "\n"
                        + "AND substring (ID_RECEITA FROM 1 FOR 8) IN (" + marcadores + ")";
                try {
                    Connection c = acesso.getConexao();
                    PreparedStatement ps = c.prepareStatement(sqlDeleteReceitas);
                    definirCodigos(ps, codigos);
                    ps.executeUpdate();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The bar is opened and pushed straight to its last step, so it shows a finished stage
            // only when the user asked for the change; the removal above runs only for exercise
            // 2020.
            dlg.setMaxProgress(7);
            dlg.setVisible(true);
            dlg.setProgress(6);
            dlg.setProgress(7);
            dlg.setVisible(false);
        }
    }

    /**
     * Splits a comma list and strips quotes and spaces, e.g. "'11120000', '11130000'" gives
     * {"11120000", "11130000"}. An empty input still gives one empty element.
     */
    private String[] codigosReceitas(String receitas) {
        String[] codigos = receitas.split(",");
        for (int k = 0; k < codigos.length; k++) {
            codigos[k] = codigos[k].replace("'", "").trim();
        }
        return codigos;
    }

    /**
     * Builds one placeholder per code, e.g. 3 gives "?, ?, ?". Zero gives "", which leaves the IN
     * list empty.
     */
    private String marcadoresParametros(int quantidade) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < quantidade; k++) {
            sb.append(k == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    /**
     * JDBC parameters start at 1, so code k goes to placeholder k + 1.
     */
    private void definirCodigos(PreparedStatement ps, String[] codigos) throws SQLException {
        for (int k = 0; k < codigos.length; k++) {
            ps.setString(k + 1, codigos[k]);
        }
    }

    /**
     * @param receitas Códigos das receitas (ID_RECEITA).
     * @param nomes Nomes das receitas.
     * @param discriminacoes Discriminações das receitas.
     * @param transacao Transação que está sendo utilizada para manipular esse
     * plano.
     * @param nivel Nível em que as receitas serão feitas.
     * @param receitaAnterior Array com os códigos das receitas antigas, para ser alimentada a tabela 'DE X PARA'.
     */
    private void importarNovasReceitas(String[] receitas, String[] nomes, String[] discriminacoes, Connection transacao, int nivel, String[] receitaAnterior) {

        String sqlInsert = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";
        String portaria = "387";

        // Exercise 2021 uses portaria 374 and every other exercise uses 387. The row is created
        // first when missing so the insert below always has a portaria to reference.
        if (exercicio == 2021) {
            String sqlConsulta = "SELECT COUNT(1) FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = 374";

            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sqlConsulta) == 0) {
                acesso.executarUpdate(acesso.getConexao(), "INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES('374', 'Portaria STN');");
            }
            portaria = "374";
        } else {
            String sqlConsulta = "SELECT COUNT(1) FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = 387";

            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sqlConsulta) == 0) {
                acesso.executarUpdate(acesso.getConexao(), "INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES('387', 'Portaria STN');");
            }
        }

        // i counts only receitas actually inserted, not positions in receitas. nomes[i] and
        // receitaAnterior[i] are read by that count, so entries that already exist or are skipped
        // do not advance it.
        int i = 0;

        for (String s : receitas) {
            if (s != null && !s.isEmpty()) {
                try {
                    if (s.equals("71100000")) {
                        System.out.println("xxxx");
                    }

                    // Codes already present at this level are skipped, which lets the import run
                    // again without duplicating receitas.
                    if (!existeReceitaDespesa(s, transacao, exercicio, nivel, false)) {
                        String receita = s.replace("'", "");

                        String idParente;
                        try {
                            idParente = Funcao.getParenteReceita(receita, nivel, exercicio, transacao);
                            // With no parent found above level 0, one is created. If that still
                            // gives null, the receita is skipped rather than inserted without a
                            // parent.
                            if (idParente.isEmpty() && nivel > 0) {
                                idParente = inserirParente(receita, nivel, exercicio, transacao);
                            }
                            if (idParente == null && nivel > 0) {
                                continue;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            continue;
                        }
                        // Level-0 receitas, or a parent read back as the text "null", are stored
                        // with parent 0.
                        if (idParente == null || idParente.equals("null")) {
                            idParente = "0";
                        }

                        int idRegreceita = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");

                        String nome = nomes[i];
                        String idReceita = Util.Texto.strZeroDireita(receita, 11);

                        // The name is cut to its first 150 characters before insert.
                        if (nome.length() > 150) {
                            nome = nome.substring(0, 150);
                        }

                        PreparedStatement ps = transacao.prepareStatement(sqlInsert);

                        ps.setInt(1, idRegreceita);
                        ps.setString(2, idReceita);
                        ps.setInt(3, Util.extrairInteiro(idParente));
                        ps.setString(4, portaria);
                        ps.setString(5, nome);
                        ps.setInt(6, nivel);
                        ps.setString(7, "");
                        ps.setString(8, "S");
                        ps.setInt(9, exercicio);

                        ps.execute();

                        // Only level-7 receitas get a row in the DE X PARA table that links them
                        // to the old code.
                        if (nivel==7) {
                            alimentarDeParaReceita(exercicio, idRegreceita, receitaAnterior[i], transacao);
                        }
                        i++;
                    }
                } catch (SQLException ex) {
                    System.out.println("Receita " + s);
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Same as importarNovasReceitas, but the name comes from classificacoesNivel keyed by the raw
     * code. Every code inserted must have a name in the map, because a missing one fails at
     * nome.length().
     */
    private void importarNovasReceitasMap(String[] receitas, Map<String, String> classificacoesNivel, String[] discriminacoes, Connection transacao, int nivel, String[] receitaAnterior) {

        String sqlInsert = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";
        String portaria = "387";

        if (exercicio == 2021) {
            String sqlConsulta = "SELECT COUNT(1) FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = 374";

            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sqlConsulta) == 0) {
                acesso.executarUpdate(acesso.getConexao(), "INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES('374', 'Portaria STN');");
            }
            portaria = "374";
        } else {
            String sqlConsulta = "SELECT COUNT(1) FROM CONTABIL_PORTARIA WHERE ID_PORTARIA = 387";

            if (acesso.getPrimeiroValorInt(acesso.getConexao(), sqlConsulta) == 0) {
                acesso.executarUpdate(acesso.getConexao(), "INSERT INTO CONTABIL_PORTARIA (ID_PORTARIA, NOME) VALUES('387', 'Portaria STN');");
            }
        }

        int i = 0;

        for (String s : receitas) {
            if (s != null && !s.isEmpty()) {
                try {
                    if (s.equals("71100000")) {
                        System.out.println("xxxx");
                    }

                    if (!existeReceitaDespesa(s, transacao, exercicio, nivel, false)) {
                        String receita = s.replace("'", "");

                        String idParente;
                        try {
                            idParente = Funcao.getParenteReceita(receita, nivel, exercicio, transacao);
                            if (idParente.isEmpty() && nivel > 0) {
                                idParente = inserirParente(receita, nivel, exercicio, transacao);
                            }
                            if (idParente == null && nivel > 0) {
                                continue;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            continue;
                        }
                        if (idParente == null || idParente.equals("null")) {
                            idParente = "0";
                        }

                        int idRegreceita = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");

                        // The lookup uses s before quotes are stripped, so the map keys must match
                        // the codes exactly as they appear in receitas.
                        String nome = classificacoesNivel.get(s);
                        String idReceita = Util.Texto.strZeroDireita(receita, 11);

                        if (nome.length() > 150) {
                            nome = nome.substring(0, 150);
                        }

                        PreparedStatement ps = transacao.prepareStatement(sqlInsert);

                        ps.setInt(1, idRegreceita);
                        ps.setString(2, idReceita);
                        ps.setInt(3, Util.extrairInteiro(idParente));
                        ps.setString(4, portaria);
                        ps.setString(5, nome);
                        ps.setInt(6, nivel);
                        ps.setString(7, "");
                        ps.setString(8, "S");
                        ps.setInt(9, exercicio);

                        ps.execute();

                        // Here too i advances only on insert, so receitaAnterior is read by
                        // insertion count.
                        if (nivel==7) {
                            alimentarDeParaReceita(exercicio, idRegreceita, receitaAnterior[i], transacao);
                        }
                        i++;
                    }
                } catch (SQLException ex) {
                    System.out.println("Receita " + s);
                    ex.printStackTrace();
                }
            }
        }
    }
    
    private void alimentarDeParaReceita(int exercicio, int idRegReceita, String receita, Connection transacao) {
        
        // This reads the Firebird system table to check whether the generator exists.
        String sqlConsulta = "select count(rdb$generator_name) from rdb$generatorS\n"
                + "where rdb$generator_name = 'GEN_ID_REGRECEITA_ANTERIOR'";
        
        // Cria o generator caso ainda não exista, partindo do maior registro já gravado.
        if(acesso.getPrimeiroValorInt(transacao, sqlConsulta) == 0){
            acesso.executarSQLDireto("CREATE SEQUENCE GEN_ID_REGRECEITA_ANTERIOR;");
            int idRegReceitaAux = acesso.getPrimeiroValorInt(transacao, "select max(id_regreceita_anterior) from contabil_receita_anterior");
            acesso.executarSQL("alter sequence GEN_ID_REGRECEITA_ANTERIOR restart with " + idRegReceitaAux + ";");
        }
        
        // The key comes from a new transaction, so it is taken apart from the insert made on
        // transacao below.
        int idRegReceitaAnterior = Acesso.generatorFirebird(acesso.novaTransacao(), "GEN_ID_REGRECEITA_ANTERIOR");
        
        String sqlInsercao = "INSERT INTO CONTABIL_RECEITA_ANTERIOR\n"
                + "(ID_REGRECEITA_ANTERIOR, ID_RECEITA, ID_REGRECEITA, ID_EXERCICIO)\n"
                + "VALUES(" + idRegReceitaAnterior + ", " + Util.quotarStr(receita) + ", " + idRegReceita + ", " + exercicio + ");";
        try {
            transacao.createStatement().executeUpdate(sqlInsercao);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * deParaRec maps the first 8 characters of an old ID_RECEITA to a new code. Each ficha of this
     * órgão and exercise is repointed to the new receita.
     */
    private void atualizarFichasReceitaDePara(Map deParaRec, int exercicio) {

        String sql = "SELECT r.ID_RECEITA, r.ID_REGRECEITA, f.ID_FICHA, f.ID_ORGAO, f.ID_EXERCICIO \n"
                + "FROM CONTABIL_FICHA_RECEITA f \n"
                + "INNER JOIN CONTABIL_RECEITA r on r.ID_REGRECEITA = f.ID_REGRECEITA\n"
                + "WHERE f.ID_ORGAO = " + Util.quotarStr(orgao) + "AND f.ID_EXERCICIO = " + exercicio + " ORDER BY F.ID_FICHA ";
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            while (qry.next()) {
                // This assumes every ID_RECEITA has at least 8 characters.
                Object id_receita = deParaRec.get(qry.getString("ID_RECEITA").substring(0, 8));
                if (id_receita != null && !id_receita.equals("")) {

                    // The new code is looked up with suffix 000 or 001. Descending order means the
                    // 001 version wins when both exist.
                    String sql1 = "SELECT r.ID_REGRECEITA, r.ID_RECEITA \n"
                            + "FROM CONTABIL_RECEITA r \n"
                            + "WHERE (r.ID_RECEITA = " + Util.quotarStr(id_receita.toString() + "000") + " OR r.ID_RECEITA = " + Util.quotarStr(id_receita.toString() + "001") + ")"
                            + "AND r.ID_EXERCICIO = " + exercicio + " ORDER BY r.ID_RECEITA DESC";
                    EddyDataSource.Query qry1 = acesso.newQuery(sql1);

                    if (qry1.next()) {
                        String update = "UPDATE CONTABIL_FICHA_RECEITA SET ID_REGRECEITA = " + qry1.getString("ID_REGRECEITA") + " WHERE ID_FICHA = " + qry.getString("ID_FICHA")
                                + " AND ID_ORGAO = " + Util.quotarStr(qry.getString("ID_ORGAO"))
                                + " AND ID_EXERCICIO = " + qry.getString("ID_EXERCICIO");
                        if (acesso.executarSQLDireto(update)) {
                            System.out.println("Ficha Receita Atualizada - " + id_receita);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * receitas, nomes and discriminacoes are read by the same index i. Only the first receita
     * matching the 8-character prefix at this level is renamed.
     */
    private void alterarNomesReceitas(String[] receitas, String[] nomes, String[] discriminacoes, Connection transacao, int nivel) {

        for (int i = 0; i < receitas.length; i++) {

            String s = receitas[i];
            int idRegreceita;
            String sql = "SELECT R.ID_REGRECEITA FROM CONTABIL_RECEITA R "
                    + "WHERE SUBSTRING(R.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(s) + " AND R.ID_EXERCICIO = " + exercicio + " AND R.NIVEL = " + nivel;
            ResultSet rs;

            try {
                rs = transacao.createStatement().executeQuery(sql);
                if (rs.next()) {
                    idRegreceita = rs.getInt(1);
                    String update = "UPDATE CONTABIL_RECEITA SET NOME = " + Util.quotarStr(nomes[i]) + ", DISCRIMINACAO = " + "'-'" + " WHERE ID_REGRECEITA = " + idRegreceita;

                    // In 2022 only the name changes and DISCRIMINACAO is kept. Other years
                    // overwrite it with '-'.
                    if (exercicio == 2022) {
                        update = "UPDATE CONTABIL_RECEITA SET NOME = " + Util.quotarStr(nomes[i]) + " WHERE ID_REGRECEITA = " + idRegreceita;
                    }
                    if (acesso.executarSQLDireto(update)) {
                        System.out.println("Receita Atualizada - " + s);
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(DlgAbertura.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Every receita below level 6 with no child gets copies of itself created one level at a time
     * down to level 7. Only receitas above level 3 are extended.
     */
    private void inserirAteUltimoNivel(Connection transacao) {

        // The sub-select keeps only receitas that no other receita names as parent, that is,
        // current leaves.
        String sql = "SELECT * FROM CONTABIL_RECEITA cr \n"
                + "WHERE cr.NIVEL < 6 AND CR.ID_EXERCICIO = \n" + exercicio + "AND (SELECT FIRST 1 cr2.ID_REGRECEITA  FROM CONTABIL_RECEITA cr2 WHERE CR2.ID_PARENTE = CR.ID_REGRECEITA) IS NULL";

        ResultSet rs;
        int registro;
        Statement ss = null;
        try {
            rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                int nivel = rs.getInt("NIVEL");
                if (nivel > 3) {
                    while (nivel < 7) {
                        nivel++;
                        registro = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");
                        try {
                            // The parent is looked up on transacao, so it sees the level inserted
                            // on the previous pass. If no parent is found, this chain stops.
                            String idParente = Funcao.getParenteReceita(rs.getString("ID_RECEITA"), nivel, exercicio, transacao);

                            if (idParente.trim().isEmpty()) {
                                break;
                            }
                            String id_receita = Util.quotarStr(rs.getString("ID_RECEITA"));
                            // At level 7 the code becomes its 8-character prefix plus "001", the
                            // same suffix the ficha remapping prefers.
                            if(nivel==7){
                                id_receita = Util.quotarStr(rs.getString("ID_RECEITA").substring(0,8)+"001");
                            }
                            // Null values concatenated here become the SQL literal null. DEDUCAO
                            // defaults to 'N' and a zero ID_REGRECEITA14 is stored as null.
                            sql = "INSERT INTO contabil_receita\n"
                                    + "(\n"
                                    + "ID_REGRECEITA\n"
                                    + ",ID_RECEITA\n"
                                    + ",ID_PARENTE\n"
                                    + ",ID_PORTARIA\n"
                                    + ",NOME\n"
                                    + ",NIVEL\n"
                                    + ",DISCRIMINACAO\n"
                                    + ",ATIVO\n"
                                    + ",ID_REGPLANO\n"
                                    + ",COMPETENCIA\n"
                                    + ",ID_EXERCICIO\n"
                                    + ",ID_REGRECEITA14\n"
                                    + ",DEDUCAO\n"
                                    + ",ID_RECEITA_SIOPE\n"
                                    + ")\n"
                                    + "VALUES( "
                                    + registro + ", "
                                    + id_receita + ", "
                                    + idParente + ", "
                                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                                    + Util.quotarStr(rs.getString("NOME")) + ", "
                                    + nivel + ", "
                                    + Util.quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                                    + "'S'" + ", "
                                    + rs.getInt("ID_REGPLANO") + ", "
                                    + Util.quotarStr(rs.getString("COMPETENCIA")) + ", "
                                    + exercicio + ", "
                                    + (rs.getInt("ID_REGRECEITA14") == 0 ? null : rs.getInt("ID_REGRECEITA14")) + ", "
                                    + (rs.getString("DEDUCAO") != null ? Util.quotarStr(rs.getString("DEDUCAO")) : "'N'") + ", "
                                    + Util.quotarStr(rs.getString("ID_RECEITA_SIOPE")) + "\n"
                                    + ")";
                            ss = transacao.createStatement();
                            ss.executeUpdate(sql);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.out.println("Verifique a receita " + Util.quotarStr(rs.getString("nome")) + "  -   idRegreceita: " + rs.getString("id_regreceita"));
                        }
                    }
                }
            }
            // All inserted levels are committed together only after every leaf has been processed.
            transacao.commit();
            rs.getStatement().close();
            if (ss != null) {
                ss.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DlgAbertura.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
