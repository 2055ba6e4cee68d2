package comum.contabil.abertura;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;
import comum.basedados.Conversao2008para2009;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.usuario.v2.DlgSysdbaFirebird;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JComboBox;

public class DlgImportarOrcamento extends HotkeyDialog {

    private Connection transacao;
    private Acesso acesso;
    private int exercicio;
    private String mesAno;

    private JComboBox txtExercicio;

    /**
     * Metodo para consultar as despesas que serão excluidas de acordo com o
     * nivel da despesa. Em 042020 o metodo desconsidera as despesas cujo nome
     * está em branco.
     *
     * @throws java.sql.SQLException
     */
    private Map<String, String> getDespesasExcluirList(String nivel, DlgProgresso dlg, DespesasAnexoII2020 desp) throws SQLException {
        Map<String, String> mapDespesasExcluir = new HashMap<>();
        List despesasAnexo = new ArrayList();
        // Only the exact string "3,4" selects the element list; every other level uses the
        // sub-element list.
        if (nivel.equals("3,4")) {
            despesasAnexo = desp.getDespesaElementoList();
        } else {
            despesasAnexo = desp.getDespesaSubElementoList();
        }
        // In this branch, each code in the annex list becomes a key, as long as the database has a
        // non-blank name for it. Only the first returned name is used.
        if (mesAno.equals("042020")) {
            for (Object c : despesasAnexo) {
                String sql = "select distinct nome \n"
                        + "from contabil_despesa cd \n"
                        + "where cd.id_exercicio = " + exercicio + " \n"
                        + "and cd.nivel in (" + nivel + ")\n"
                        + "and substring(cd.id_despesa from 1 for 8) = '" + c.toString() + "'";

                ResultSet rs = acesso.getQuery(sql);
                String nome = "";
                if (rs.next()) {
                    // A NULL name would throw here, because trim is called on the result without a
                    // check.
                    nome = rs.getString(1).trim();
                }
                if (!nome.equals("")) {
                    mapDespesasExcluir.put(c.toString(), nome);
                }

            }

        } else if (mesAno.equals("012020")) {

            // The count only sizes the progress bar and is never compared with the loop count. It
            // counts distinct full ID_DESPESA values, so it can exceed the number of distinct
            // eight-digit codes that the main query returns.
            String sql_qtde = "SELECT COUNT(substring(ID_DESPESA from 1 for 8)) FROM (\n"
                    + "SELECT DISTINCT cd.ID_DESPESA\n"
                    + "FROM CONTABIL_DESPESA cd \n"
                    + "WHERE cd.ID_EXERCICIO = " + exercicio + " \n"
                    + "AND cd.NIVEL IN (" + nivel + ") \n"
                    + "ORDER BY substring(ID_DESPESA from 1 for 8))";

            ResultSet rs_qtde = acesso.getQuery(sql_qtde);
            int qtde_reg = 0;
            if (rs_qtde.next()) {
                qtde_reg = rs_qtde.getInt(1);
            }
            rs_qtde.getStatement().close();
            String sql = "SELECT DISTINCT substring(cd.ID_DESPESA from 1 for 8), cd.nome\n"
                    + "FROM CONTABIL_DESPESA cd \n"
                    + "WHERE cd.ID_EXERCICIO = " + exercicio + " \n"
                    + "AND cd.NIVEL IN (" + nivel + ") \n"
                    + "ORDER BY cd.ID_DESPESA";
            ResultSet rs = acesso.getQuery(sql);
            dlg.setMaxProgress(qtde_reg);
            int i = 0;
            // In this branch the map keeps the database codes that are absent from the annex list,
            // which is the reverse of the "042020" branch. A duplicate code with a different name
            // overwrites the earlier entry.
            while (rs.next()) {
                boolean existe = false;
                for (Object c : despesasAnexo) {
                    if (c.toString().equals(rs.getString(1))) {
                        existe = true;
                        break;
                    }
                }
                if (!existe) {
                    mapDespesasExcluir.put(rs.getString(1), rs.getString(2));
                }
                i++;
                dlg.setProgress(i);
            }
            rs.getStatement().close();
        }
        return mapDespesasExcluir;
    }

    /**
     * A sysdba login is needed because ALTER TRIGGER requires rights the normal connection lacks.
     * The temporary connection is closed only after the password has been read. nome is
     * concatenated into the DDL, and a trigger that does not exist is silently ignored.
     */
    public void atualizarTrigger(String nome, boolean ativar) throws CloneNotSupportedException, SQLException {
        Acesso aSysdba = acesso.clone();
        Connection c = acesso.novaTransacao();
        String sysdbaPassword;
        try {
            sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, c, (Frame) null);
        } finally {
            c.close();
        }
        Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);
        c = aSysdba.novaTransacao();
        try {
            if (acesso.triggerExiste(nome)) {
                String sql;
                if (ativar) {
                    sql = "ALTER TRIGGER " + nome + " ACTIVE";
                } else {
                    sql = "ALTER TRIGGER " + nome + " INACTIVE";
                }
                c.createStatement().executeUpdate(sql);
                c.commit();
            }
        } finally {
            c.close();
        }
    }

    /**
     * Order matters. The new level-4 records are inserted first, then level-4 codes with a
     * non-'00' sub-part (characters 7 and 8) are moved down to level 5, and only after that are
     * missing parents filled in for levels 3, 4 and 5.
     */
    private void ajustarDespesas(int idExercicio, DlgProgresso dlg, String mesAno) {
        //Inserir despesas de revisão do anexo II.
        NovasDespesas2020 nd = new NovasDespesas2020(4, mesAno);
        inserirNovasDespesas(nd.getNivel4Ajuste(), transacao, idExercicio, 4, dlg);
        // Deixar os nivel 4 que possuem sub como nivel 5.
        String sql = "SELECT d.id_regdespesa, d.id_despesa FROM contabil_despesa d WHERE "
                + " substring (ID_DESPESA FROM 7 FOR 2) <> '00' AND nivel = 4 AND ID_EXERCICIO = " + idExercicio;
        Connection c = acesso.getConexao();
        ResultSet rs = acesso.getQuery(sql);
        try {
            while (rs.next()) {
                String sqlUpdate = "UPDATE contabil_despesa SET nivel = 5 WHERE ID_REGDESPESA = "
                        + rs.getInt("ID_REGDESPESA");

                c.createStatement().executeUpdate(sqlUpdate);
            }
            c.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Manter despesas pai dos novos elementos
        int[] nivel = new int[]{3, 4, 5};
        sql = "SELECT D.ID_REGDESPESA, D.ID_DESPESA FROM contabil_despesa d \n"
                + "WHERE d.ID_PARENTE IS NULL AND d.id_exercicio = " + idExercicio + "\n"
                + "AND d.nivel = ";
        String sqlUpdate;
        try {
            for (int i : nivel) {
                rs = acesso.getQuery(sql + i);
                while (rs.next()) {
                    try {
                        //Metodo para recuperar o id_parrente na CONTABIL_DESPESA
                        String idParente = Funcao.getParenteDespesa(rs.getString("ID_DESPESA"), i, exercicio, c);
                        sqlUpdate = "UPDATE CONTABIL_DESPESA SET ID_PARENTE = " + idParente
                                + " WHERE ID_REGDESPESA = " + rs.getInt("ID_REGDESPESA");
                        c.createStatement().executeUpdate(sqlUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                c.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void altearNomesDespesas() {
        String idDespesa = "'31909601'";
        String nome = "'PESSOAL REQUISITADO DE OUTROS ÓRGÃOS DA MESMA ADMINISTRAÇÃO'";
        String discriminacao = "'Registra o valor das despesas com pessoal requisitado de outros órgãos da mesma administração.'";

        // The text after "--" is an SQL comment, so the level filter is disabled and every level
        // under 31909601 is renamed.
        String sqlConsulta = "SELECT ID_REGDESPESA FROM CONTABIL_DESPESA D WHERE "
                + "SUBSTRING(D.ID_DESPESA from 1 for 8) = " + idDespesa + " "
                + "AND D.ID_EXERCICIO = " + exercicio + "-- AND D.NIVEL = 4";
        ResultSet rs = acesso.getQuery(sqlConsulta);
        String sqlUpdate;
        try {
            Connection c = acesso.getConexao();
            while (rs.next()) {
                int idRegdespesa = rs.getInt("ID_REGDESPESA");

                sqlUpdate = "UPDATE CONTABIL_DESPESA SET NOME = " + nome + " "
                        + ",DISCRIMINACAO = " + discriminacao
                        + " WHERE ID_REGDESPESA = " + idRegdespesa;

                c.createStatement().executeUpdate(sqlUpdate);
            }
            c.commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Método para apagar todas as Despesas que foram excluidas do quadro
     * Anexo_II.
     */
    private void apagarDespesasExcluidas(int exercicio, String orgao) {
        DespesasExcluidas2020 excluidas = new DespesasExcluidas2020();
        String sqlConsulta = "(SELECT ID_FICHA FROM CONTABIL_FICHA_DESPESA D\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = D.ID_REGDESPESA AND DE.ID_EXERCICIO = D.ID_EXERCICIO\n"
                + "WHERE D.ID_EXERCICIO = " + exercicio + " AND D.ID_ORGAO = " + Util.quotarStr(orgao)
                + "\nAND SUBSTRING(DE.ID_DESPESA FROM 1 FOR 8) IN "
                + "(" + excluidas.getDespesasExcluidas() + "))";
        String sqlUpdate = "UPDATE CONTABIL_FICHA_DESPESA SET ID_REGDESPESA = null WHERE ID_FICHA IN " + sqlConsulta + " AND ID_EXERCICIO = " + exercicio;
        acesso.executarSQLDireto(sqlUpdate);
        //Desvincular despesa excluida das despesa existente     
        sqlUpdate = "update contabil_despesa  d\n"
                + "set d.id_parente = null\n"
                + "where d.id_exercicio = " + exercicio + "\n"
                + "and substring(d.id_despesa from 1 for 8) in "
                + "(" + excluidas.getDespesasExcluidas() + ");";
        acesso.executarSQLDireto(sqlUpdate);
        //Deletar despesa excluida
        sqlUpdate = "delete from contabil_despesa where substring(id_despesa from 1 for 8) in "
                + "(" + excluidas.getDespesasExcluidas() + ") "
                + "and id_exercicio = " + exercicio + ";";
        acesso.executarSQLDireto(sqlUpdate);
    }

    private void preencherExercicios() throws SQLException {
        String sql = "select ID_EXERCICIO from EXERCICIO "
                + "where id_exercicio < " + this.exercicio + " order by 1 desc";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        while (rs.next()) {
            this.txtExercicio.addItem(rs.getString(1));
        }
        rs.getStatement().close();

        // An index of -1 leaves the combo with nothing selected, so the user has to pick a year
        // explicitly.
        this.txtExercicio.setSelectedIndex(-1); // nada selecionado
    }

    /**
     * Every row of the given year and organ is copied into this.exercicio with a fresh id.
     */
    private void importarLegislacao(int id_exercicio, String id_orgao) throws SQLException {
        String sql = "select ID_LEGISLACAO, ID_EXERCICIO, ID_ORGAO, DESCRICAO, LEGISLACAO \n" +
                "from ORCAMENTO_LEGISLACAO \n" +
                "where ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        while (qry.next()) {
            ArrayList dados = new ArrayList(3);

            // The next id is max + 1, so it is not safe if others insert concurrently. On an empty
            // table max is NULL, and getInt reads that as 0.
            sql = "select max(ID_LEGISLACAO) + 1 from ORCAMENTO_LEGISLACAO";
            ResultSet qry_ = transacao.createStatement().executeQuery(sql);
            qry_.next();
            String[] val_campo = new String[]{"ID_LEGISLACAO", Util.parseSqlStr(qry_.getInt(1))};
            dados.add(val_campo);
            qry_.getStatement().close();

            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(this.exercicio)};
            dados.add(val_campo);

            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(id_orgao)};
            dados.add(val_campo);

            val_campo = new String[]{"DESCRICAO", Util.parseSqlStr(qry.getString("DESCRICAO"))};
            dados.add(val_campo);

            val_campo = new String[]{"LEGISLACAO", Util.parseSqlStr(qry.getString("LEGISLACAO"))};
            dados.add(val_campo);

            sql = Util.montarInsert(dados, "ORCAMENTO_LEGISLACAO");
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            s.close();
        }
        qry.getStatement().close();

    }

    /**
     * Copies the expense tree of exercicio - 1 into exercicio and commits once at the end. It
     * returns early when the target year already has any CONTABIL_DESPESA row, so a second run
     * never duplicates the tree, but that early return also leaves the count statement open.
     */
    public void importarDespesa(Connection c, int exercicio, String id_orgao) throws SQLException {
        int ano_anterior = exercicio - 1;
        String sql = "select coalesce(count(ID_REGDESPESA), 0) from CONTABIL_DESPESA where ID_EXERCICIO = " + exercicio;
        ResultSet rs = c.createStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        if (contador > 0) {
            return;
        }
        rs.getStatement().close();

        String sql_insert = "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, "
                + "ID_REGPLANO, ID_EXERCICIO, ID_CONTRAPARTIDA, ID_VPDADIANTA, ID_PARENTE_2, MATERIAL) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Copiar a despesa raiz ('0') do ano anterior
        sql = "select * from CONTABIL_DESPESA where ID_DESPESA = '0' and ID_EXERCICIO = " + ano_anterior;
        rs = c.createStatement().executeQuery(sql);
        if (rs.next()) {
            PreparedStatement ps = c.prepareStatement(sql_insert);
            // Root record '0' is inserted with no parent, before the tree copy starts.
            int novo_reg = gerarId(c, "ID_REGDESPESA", "CONTABIL_DESPESA");
            ps.setInt(1, novo_reg);
            ps.setString(2, rs.getString("ID_DESPESA"));
            ps.setObject(3, null);
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("DISCRIMINACAO"));
            ps.setString(7, rs.getString("ATIVO"));
            if (rs.getInt("ID_REGPLANO") > 0) {
                ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
            } else {
                ps.setObject(8, null);
            }
            ps.setInt(9, exercicio);
            if (rs.getInt("ID_CONTRAPARTIDA") > 0) {
                ps.setInt(10, getPlanoContaAtual(c, rs.getInt("ID_CONTRAPARTIDA")));
            } else {
                ps.setObject(10, null);
            }
            if (rs.getInt("ID_VPDADIANTA") > 0) {
                ps.setInt(11, getPlanoContaAtual(c, rs.getInt("ID_VPDADIANTA")));
            } else {
                ps.setObject(11, null);
            }
            ps.setInt(12, rs.getInt("ID_PARENTE_2"));
            ps.setString(13, rs.getString("MATERIAL"));
            ps.executeUpdate();
            ps.close();
        }
        rs.getStatement().close();

        rs = c.createStatement().executeQuery(sql);
        rs.getStatement().close();

        // Copiar a árvore de despesas do ano anterior a partir do nível 0
        sql = "select * from CONTABIL_DESPESA where NIVEL = 0 and ID_EXERCICIO = " + ano_anterior + " order by ID_DESPESA";
        rs = c.createStatement().executeQuery(sql);
        while (rs.next()) {
            inserirDespesa(c, exercicio, 0, rs.getInt("ID_REGDESPESA"));
        }
        rs.getStatement().close();

        c.commit();
    }

    /**
     * Copies one prior-year expense record under the new parent id_parente, then recurses into its
     * children with the new ID_REGDESPESA as their parent. The recursion depth follows the height
     * of the prior-year tree.
     */
    private void inserirDespesa(Connection c, int exercicio, Integer id_parente, int parente_anterior) throws SQLException {
        String sql_insert = "insert into CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, ATIVO, "
                + "ID_REGPLANO, ID_EXERCICIO, ID_CONTRAPARTIDA, ID_VPDADIANTA, ID_PARENTE_2, MATERIAL) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        DespesasExcluidas2020 excluidas = new DespesasExcluidas2020();
        // Verificar se existe registro da despesa
        String sql = "select * from CONTABIL_DESPESA where ID_REGDESPESA = " + parente_anterior
                + " AND SUBSTRING(ID_DESPESA FROM 1 FOR 8) NOT IN "
                + "(" + excluidas.getDespesasExcluidas() + ")";
        ResultSet rs = c.createStatement().executeQuery(sql);
        Integer novo_reg = null;
        if (rs.next()) {
            PreparedStatement ps = c.prepareStatement(sql_insert);
            novo_reg = gerarId(c, "ID_REGDESPESA", "CONTABIL_DESPESA");
            ps.setInt(1, novo_reg);
            ps.setString(2, rs.getString("ID_DESPESA"));
            if (id_parente == null) {
                ps.setObject(3, null);
            } else {
                ps.setInt(3, id_parente);
            }
            ps.setString(4, rs.getString("NOME"));
            ps.setString(5, rs.getString("NIVEL"));
            ps.setString(6, rs.getString("DISCRIMINACAO"));
            ps.setString(7, rs.getString("ATIVO"));
            // Plan accounts are translated to the current year through getPlanoContaAtual. A zero
            // or NULL value, which getInt reads as 0, is stored as NULL.
            if (rs.getInt("ID_REGPLANO") > 0) {
                ps.setInt(8, getPlanoContaAtual(c, rs.getInt("ID_REGPLANO")));
            } else {
                ps.setObject(8, null);
            }
            ps.setInt(9, exercicio);
            if (rs.getInt("ID_CONTRAPARTIDA") > 0) {
                ps.setInt(10, getPlanoContaAtual(c, rs.getInt("ID_CONTRAPARTIDA")));
            } else {
                ps.setObject(10, null);
            }
            if (rs.getInt("ID_VPDADIANTA") > 0) {
                ps.setInt(11, getPlanoContaAtual(c, rs.getInt("ID_VPDADIANTA")));
            } else {
                ps.setObject(11, null);
            }
            // ID_PARENTE_2 is copied as-is and still points at a prior-year register. When the
            // column is NULL, getInt returns 0 and 0 is stored.
            ps.setInt(12, rs.getInt("ID_PARENTE_2"));
            ps.setString(13, rs.getString("MATERIAL"));
            ps.executeUpdate();
            ps.close();
        }
        rs.getStatement().close();

        // With no copied record there is no new parent id to hand to the children, so the
        // recursion stops here.
        if (novo_reg == null) {
            return;
        }

        // Children are looked up by the prior-year ID_PARENTE, which is a register id, so the year
        // filter is implied by parente_anterior.
        sql = "select * from CONTABIL_DESPESA where ID_PARENTE = " + parente_anterior;
        rs = c.createStatement().executeQuery(sql);
        while (rs.next()) {
            if (rs.getString("ID_DESPESA").startsWith("339032")) {
                System.out.println("xxx");
            }
            inserirDespesa(c, exercicio, novo_reg, rs.getInt("ID_REGDESPESA"));
        }
        rs.getStatement().close();
    }

    /**
     * Points ID_PARENTE_2 of each record at the first level-5 record of this exercicio whose
     * ID_DESPESA begins with the level-5 code the old reference pointed to. When no such record
     * exists, the old reference is left unchanged.
     */
    private void atualizarSubelemento(Connection c, int exercicio) throws SQLException {
        String id_plano_anterior = "";
        String sql = "select r1.ID_DESPESA, r.ID_REGDESPESA \n"
                + "from CONTABIL_DESPESA r\n"
                + "inner join CONTABIL_DESPESA r1 on r1.ID_REGDESPESA = r.ID_PARENTE_2\n"
                + "where r1.NIVEL = 5 and r.ID_EXERCICIO = " + exercicio;
        ResultSet rs = c.createStatement().executeQuery(sql);
        while (rs.next()) {
            sql = "select ID_REGDESPESA from CONTABIL_DESPESA where nivel = 5 and ID_EXERCICIO = " + exercicio
                    + " and ID_DESPESA like " + Util.quotarStr(rs.getString(1) + "%");
            ResultSet rs1 = c.createStatement().executeQuery(sql);
            if (rs1.next()) {
                String sql_update = "UPDATE CONTABIL_DESPESA SET ID_PARENTE_2 = " + rs1.getString(1)
                        + "\nwhere ID_REGDESPESA = " + rs.getString(2);
                Statement stmt = c.createStatement();
                stmt.executeUpdate(sql_update);
                stmt.close();
            }
            rs1.getStatement().close();
        }
        rs.getStatement().close();
        c.commit();
    }

}
