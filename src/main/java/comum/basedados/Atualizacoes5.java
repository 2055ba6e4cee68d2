/*
 * Holds one batch of upgrade steps for a Firebird database. The constructor fills atualizacoes
 * with anonymous Atualizacao subclasses, and each one overrides atualizar() to apply one change
 * through the shared, captured Acesso. Most steps open their own transaction with
 * acesso.novaTransacao() and use campoExiste or tabelaExiste to skip a change that is already
 * present. They then run DDL or DML, commit, call atualizarPermissoes and
 * UsuarioRotinaFirebird.criarTriggersUsuarioRotina for the touched table, and close the connection
 * in finally. Many steps drop, recreate and re-grant SYRIRIA_ reporting views, a few work as
 * SYSDBA through a cloned Acesso, and others backfill data. Nothing touches the database at
 * construction; a step acts only when its atualizar() is called.
 */
package comum.basedados;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.usuario.v2.DlgSysdbaFirebird;
import eddydata.usuario.v2.UsuarioRotinaFirebird;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Keeps the upgrade steps in one array field. The class has no other state of its own beyond what
 * each anonymous step captures from the constructor argument.
 */
public class Atualizacoes5
{

  /**
   * Forwards to Atualizacoes2.atualizarPermissoes so the anonymous steps can refresh permissions
   * with a short unqualified call. Most steps call it only after their DDL has been committed, and
   * several call it even when they changed nothing. Any SQLException it raises propagates out of
   * the calling step's atualizar().
   */
  static void atualizarPermissoes(Acesso acesso) throws SQLException
  {
    Atualizacoes2.atualizarPermissoes(acesso);
  }
  /**
   * Filled once by the constructor. Each element is a self-contained step, and its index in the
   * array is the only thing that tells it apart, since no entry carries a name. The field is
   * package-private, so other classes in comum.basedados can read it directly.
   */
  Atualizacao[] atualizacoes;

  /**
   * acesso is final because every anonymous step captures it. Constructing the object only builds
   * the array, so no database work happens here, and a null acesso would surface only when a
   * step's atualizar() runs.
   */
  public Atualizacoes5(final Acesso acesso)
  {
    // Entries keep the order in which they are listed here. Inserting an entry in the middle
    // shifts the array index of every entry after it.
    atualizacoes = new Atualizacao[] {
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            // Opens a connection with its own transaction. Each change below is committed
            // explicitly, and the connection is closed in finally whether or not the update
            // succeeds.
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Fills the missing id_aplicacao13 of annulment rows (anulacao 'S') in the fixed
              // year with the largest non-null value among the same empenho's non-annulled
              // liquidations. Example: if the empenho's liquidations carry 7 and 9, the annulment
              // gets 9. If every sibling value is null, max() returns null and the row stays null,
              // so a later run again touches only rows that are still empty.
              String sql = "update contabil_liquidacao l set l.id_aplicacao13 = "
                  + "\n(select max(ll.id_aplicacao13) from contabil_liquidacao ll where ll.id_regempenho = l.id_regempenho and ll.anulacao = 'N' and ll.id_aplicacao13 is not null)"
                  + "\nwhere extract(year from l.data) = 2013 and l.anulacao = 'S'"
                  + "\nand l.id_aplicacao13 is null";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              // Permissions and triggers are refreshed after the commit, so they apply to the
              // table as it now stands.
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_LIQUIDACAO");
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            // This step opens no connection. The classpath script runs in batch through acesso,
            // and only while CONTABIL_PRELIQUIDACAO is absent. On a base that already has the
            // table, everything inside is skipped, including the triggers and permissions.
            if (!acesso.tabelaExiste("CONTABIL_PRELIQUIDACAO"))
            {
              String sql = Util.lerTxt("/comum/basedados/sql/" +
                "contabil_preliquidacao.sql", getClass());
              Util.executarSQLbdLote(acesso, sql, false);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_PRELIQUIDACAO");
              atualizarPermissoes(acesso);
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Each column has its own existence check and its own commit. A base that already
              // has TIPO_DOCUMENTO still receives MODELO_NF, and if the second ALTER fails, the
              // first one stays committed.
              if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "TIPO_DOCUMENTO"))
              {
                String sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD TIPO_DOCUMENTO INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_LIQUIDACAO");
              }
              if (!acesso.campoExiste("CONTABIL_LIQUIDACAO", "MODELO_NF"))
              {
                String sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD MODELO_NF VARCHAR(150);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_LIQUIDACAO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Selects the receipt entries of one fixed exercise whose HISTORICO starts with
              // 'RETENÇÃO'. LIKE never matches a null HISTORICO, so getString below always returns
              // non-null text for these rows.
              String sql = "select l.HISTORICO, l.ID_ORGAO, l.ID_LANCTO, l.TIPO from CONTABIL_LANCTO_RECEITA l where l.HISTORICO like 'RETENÇÃO%' and l.ID_EXERCICIO = 2013";
              ResultSet qry = conexao.createStatement().executeQuery(sql);
              String numero_empenho;
              while (qry.next()) {
                // Keeps only the digits of the history text as the empenho number. Example:
                // 'RETENÇÃO EMPENHO 457' gives '457'. A history with no digits, such as 'RETENÇÃO
                // IRRF', gives an empty string, and that row is skipped.
                numero_empenho = qry.getString("HISTORICO").replaceAll("\\D", "");
                if (!numero_empenho.equals("")) {
                  // Looks up the registered empenho by number, type 'EMR', the exercise before the
                  // receipt's, and the same organ. The number goes into the SQL as a bare integer,
                  // which is why the string must hold digits only.
                  sql = "select e.ID_REGEMPENHO from CONTABIL_EMPENHO e "
                      + "where e.ID_EMPENHO = " + numero_empenho + 
                      " and e.TIPO_DESPESA in ('EMR') and e.ID_EXERCICIO = 2012" +
                      " and e.ID_ORGAO = " + Util.quotarStr(qry.getString("ID_ORGAO"));
                  ResultSet qry_emp = conexao.createStatement().executeQuery(sql);
                  // Only the first matching empenho is used. When nothing matches, the receipt
                  // entry keeps its current ID_REGEMPENHO.
                  if (qry_emp.next()) {
                    // Writes the found ID_REGEMPENHO into the receipt entry identified by
                    // ID_LANCTO together with TIPO. This is the same pair the later convenio
                    // foreign key uses to reference CONTABIL_LANCTO_RECEITA.
                    sql = "update CONTABIL_LANCTO_RECEITA " +
                        "set ID_REGEMPENHO = " + qry_emp.getString(1) +
                        "where ID_LANCTO = " + qry.getString("ID_LANCTO") + " and TIPO = " + Util.quotarStr(qry.getString("TIPO"));
                    conexao.createStatement().executeUpdate(sql);
                  }
                  // Closes each inner lookup's statement inside the loop, so open statements do
                  // not pile up over a long result set.
                  qry_emp.getStatement().close();
                }
              }
              qry.getStatement().close();
            }
            finally
            {
              // The commit sits in finally, so updates already executed are committed even when a
              // later row throws. The exception still propagates after close.
              conexao.commit();
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Revisits the same RETENÇÃO entries, but only those whose ID_REGEMPENHO is still 0,
              // that is, entries the previous step left unlinked. Links made there are therefore
              // not overwritten.
              String sql = "select l.HISTORICO, l.ID_ORGAO, l.ID_LANCTO, l.TIPO from CONTABIL_LANCTO_RECEITA l where l.HISTORICO like 'RETENÇÃO%' and l.ID_EXERCICIO = 2013 and l.ID_REGEMPENHO = 0";
              ResultSet qry = conexao.createStatement().executeQuery(sql);
              String numero_empenho;
              while (qry.next()) {
                numero_empenho = qry.getString("HISTORICO").replaceAll("\\D", "");
                if (!numero_empenho.equals("")) {
                  // This pass looks for ordinary 'EMO' empenhos of the receipt's own exercise
                  // instead of 'EMR' ones from the exercise before. The digit extraction, the
                  // first-match rule and the commit in finally work as in the previous step.
                  sql = "select e.ID_REGEMPENHO from CONTABIL_EMPENHO e "
                      + "where e.ID_EMPENHO = " + numero_empenho + 
                      " and e.TIPO_DESPESA in ('EMO') and e.ID_EXERCICIO = 2013" +
                      " and e.ID_ORGAO = " + Util.quotarStr(qry.getString("ID_ORGAO"));
                  ResultSet qry_emp = conexao.createStatement().executeQuery(sql);
                  if (qry_emp.next()) {
                    sql = "update CONTABIL_LANCTO_RECEITA " +
                        "set ID_REGEMPENHO = " + qry_emp.getString(1) +
                        "where ID_LANCTO = " + qry.getString("ID_LANCTO") + " and TIPO = " + Util.quotarStr(qry.getString("TIPO"));
                    conexao.createStatement().executeUpdate(sql);
                  }
                  qry_emp.getStatement().close();
                }
              }
              qry.getStatement().close();
            }
            finally
            {
              conexao.commit();
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Third pass over the entries that are still at ID_REGEMPENHO 0 after the two
              // previous steps.
              String sql = "select l.HISTORICO, l.ID_ORGAO, l.ID_LANCTO, l.TIPO from CONTABIL_LANCTO_RECEITA l where l.HISTORICO like 'RETENÇÃO%' and l.ID_EXERCICIO = 2013 and l.ID_REGEMPENHO = 0";
              ResultSet qry = conexao.createStatement().executeQuery(sql);
              String numero_empenho;
              while (qry.next()) {
                numero_empenho = qry.getString("HISTORICO").replaceAll("\\D", "");
                if (!numero_empenho.equals("")) {
                  // Matches 'EMR' empenhos from any exercise earlier than the one searched two
                  // steps before. The query has no ORDER BY, so when several older exercises hold
                  // the same number for the organ, whichever row the database returns first is the
                  // one linked.
                  sql = "select e.ID_REGEMPENHO from CONTABIL_EMPENHO e "
                      + "where e.ID_EMPENHO = " + numero_empenho + 
                      " and e.TIPO_DESPESA in ('EMR') and e.ID_EXERCICIO < 2012" +
                      " and e.ID_ORGAO = " + Util.quotarStr(qry.getString("ID_ORGAO"));
                  ResultSet qry_emp = conexao.createStatement().executeQuery(sql);
                  if (qry_emp.next()) {
                    sql = "update CONTABIL_LANCTO_RECEITA " +
                        "set ID_REGEMPENHO = " + qry_emp.getString(1) +
                        "where ID_LANCTO = " + qry.getString("ID_LANCTO") + " and TIPO = " + Util.quotarStr(qry.getString("TIPO"));
                    conexao.createStatement().executeUpdate(sql);
                  }
                  qry_emp.getStatement().close();
                }
              }
              qry.getStatement().close();
            }
            finally
            {
              conexao.commit();
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The table must exist before the column is tested, so bases without
              // LICITACAO_PROPONENTE skip the whole step, triggers included.
              if (acesso.tabelaExiste("LICITACAO_PROPONENTE") && !acesso.campoExiste("LICITACAO_PROPONENTE", "EPP_ME"))
              {
                String sql = "ALTER TABLE LICITACAO_PROPONENTE ADD EPP_ME INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "LICITACAO_PROPONENTE");
              }
            }
            finally
            {
              // The commit in finally runs on every exit path. After the commit inside the branch
              // it has nothing left to commit, and when the step skipped the branch it simply ends
              // the transaction before close.
              conexao.commit();
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Only the column is checked here, unlike the licitação steps, which test the table
              // first.
              if (!acesso.campoExiste("CONTABIL_PAGAMENTO", "TIPO_DOCUMENTO"))
              {
                String sql = "ALTER TABLE CONTABIL_PAGAMENTO ADD TIPO_DOCUMENTO INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_PAGAMENTO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Runs with no existence check. Firebird refuses CREATE GENERATOR for a name that is
              // already defined, so this statement completes only on a base without
              // GEN_PRELIQUIDACAO.
              String sql = "CREATE GENERATOR GEN_PRELIQUIDACAO;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Both conditions must hold: the configuration table exists and still lacks the
              // column. Triggers and permissions are refreshed only when the column is actually
              // added.
              if (acesso.tabelaExiste("LICITACAO_CONFIGURACAO") && !acesso.campoExiste("LICITACAO_CONFIGURACAO", "UTILIZAR_PREGAO_PRESENCIAL"))
              {
                String sql = "ALTER TABLE LICITACAO_CONFIGURACAO ADD UTILIZAR_PREGAO_PRESENCIAL INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "LICITACAO_CONFIGURACAO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            // Clones acesso before anything else, so the SYSDBA login below goes to a separate
            // Acesso object and not to the one shared by every other step.
            Acesso aSysdba = acesso.clone();
            final Connection conexao = acesso.novaTransacao();
            String sysdbaPassword;
            try
            {
              // The password is requested through DlgSysdbaFirebird with the ordinary connection
              // and a null owner Frame. That connection is closed in finally right away, so it is
              // not held open while the grants run.
              sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, conexao, (Frame) null);
            }
            finally
            {
              conexao.close();
            }

            // Logs the clone in as SYSDBA. From here on, the catalog query and every GRANT go
            // through connections of aSysdba.
            Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);

            final Connection conexao2 = aSysdba.novaTransacao();

            // The progress dialog is created before the try, so the finally below can always
            // dispose it.
            final DlgProgresso dlg = new DlgProgresso(null);

            try
            {
              String sql;

              // rdb$system_flag = 0 selects user-defined relations only, so Firebird's own rdb$
              // tables are never granted. Views are stored in rdb$relations too, so they are
              // included.
              sql = "select rdb$relation_name from rdb$relations\n" +
                  "where rdb$system_flag = 0;";

              // This result set stays open on conexao2 for the whole loop, while each GRANT runs
              // on a connection of its own.
              final ResultSet rs = conexao2.createStatement().executeQuery(sql);

              dlg.getLabel().setText("Atualizando registros. Aguarde...");
              dlg.setLocationRelativeTo(null);
              // Centers the dialog on screen, then moves it down by its own height from that
              // centered position.
              dlg.setLocation(dlg.getLocation().x, dlg.getLocation().y + dlg.getHeight());
              dlg.setVisible(true);
              dlg.setMinProgress(0);
              // The maximum is the count of the same user relations the loop walks, from a second
              // query on conexao2. Example: 120 relations set the maximum to 120, and the bar is
              // given the values 0 to 119, because progress is set before it is incremented.
              dlg.setMaxProgress(aSysdba.getPrimeiroValorInt(conexao2, "select count(0) from rdb$relations where rdb$system_flag = 0;"));

              int progress = 0;
              while (rs.next())
              {
                // A new transaction for each GRANT, so one relation failing does not roll back the
                // grants already committed; each connection is closed after its GRANT.
                final Connection conexaoGrant = aSysdba.novaTransacao();

                // Set before the GRANT runs, so the bar shows how many relations are already done,
                // without the current one.
                dlg.setProgress(progress);

                try
                {
                  // The relation name from rdb$relations goes into the statement as stored.
                  // Firebird pads that name with trailing spaces, and in an unquoted identifier
                  // they read as ordinary whitespace.
                  sql = "GRANT SELECT, INSERT, DELETE, REFERENCES, UPDATE ON " + rs.getString(1) + " TO PUBLIC";
                  conexaoGrant.createStatement().executeUpdate(sql);
                  conexaoGrant.commit();
                }
                finally
                {
                  conexaoGrant.close();
                }

                progress++;
              }
            }

            finally
            {
              // Closes the catalog connection and disposes the dialog even when a GRANT throws, so
              // a failure does not leave the progress window on screen.
              conexao2.close();
              dlg.dispose();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Three independent checks, each with its own commit, so the step adds whichever of
              // the three columns are missing and keeps those already added if a later ALTER
              // fails.
              if (!acesso.campoExiste("CONTABIL_RESERVA", "ID_PROCESSO"))
              {
                String sql = "ALTER TABLE CONTABIL_RESERVA ADD ID_PROCESSO VARCHAR(15);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              if (!acesso.campoExiste("CONTABIL_RESERVA", "DT_ADJUDICA"))
              {
                String sql = "ALTER TABLE CONTABIL_RESERVA ADD DT_ADJUDICA DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              if (!acesso.campoExiste("CONTABIL_RESERVA", "VL_ADJUDICA"))
              {
                String sql = "ALTER TABLE CONTABIL_RESERVA ADD VL_ADJUDICA NUMERIC(18,2);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              // Runs on every pass, even when all three columns already existed.
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_RESERVA");
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The column is added only once, and the permission and trigger refresh for
              // CONTABIL_DESPESA happens only inside that same branch.
              if (!acesso.campoExiste("CONTABIL_DESPESA", "ID_VPDADIANTA"))
              {
                String sql = "ALTER TABLE CONTABIL_DESPESA ADD ID_VPDADIANTA INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_DESPESA");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The column is guarded, but the generator below is not; it is created each time the
              // step runs.
              if (!acesso.campoExiste("CONTABIL_ORDEM_PAGTO", "EXPORTADO_OBN601"))
              {
                String sql = "ALTER TABLE CONTABIL_ORDEM_PAGTO ADD EXPORTADO_OBN601 CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // No catalog check precedes this CREATE, unlike the GEN_CONTABIL_DECRETO step
              // further down, which first looks the name up in rdb$generators.
              String sql = "CREATE GENERATOR GEN_OP_OBN601_ARQ;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_ORDEM_PAGTO");
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("EXERCICIO", "PUBLICA_REO"))
              {
                String sql = "ALTER TABLE EXERCICIO ADD PUBLICA_REO VARCHAR(50);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "EXERCICIO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // No trigger refresh follows this column, unlike most neighbouring steps; only
              // permissions are refreshed, after the generator.
              if (!acesso.campoExiste("CONTABIL_BANCO", "CONTRATO_OBN"))
              {
                String sql = "ALTER TABLE CONTABIL_BANCO ADD CONTRATO_OBN VARCHAR(9);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              String sql = "CREATE GENERATOR GEN_OP_OBN601_REM;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Creates the generator without a permission refresh. Its starting value is aligned
              // with the data by the next step.
              String sql = "CREATE GENERATOR GEN_ID_FROTA_VIAGEM";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Bases without the fleet table skip the step, and the generator keeps its current
              // value.
              if (acesso.tabelaExiste("FROTA_VIAGEM"))
              {
                // An aggregate without GROUP BY always returns exactly one row, so next() is true
                // even when the table is empty.
                String sql = "select max(ID_VIAGEM) from FROTA_VIAGEM";
                ResultSet qry = conexao.createStatement().executeQuery(sql);
                if (qry.next())
                {
                  // Sets the generator one above the highest existing id. Example: max(ID_VIAGEM)
                  // = 57 gives 58. On an empty table max() is null, getInt reads it as 0, and the
                  // generator is set to 1.
                  sql = "SET GENERATOR GEN_ID_FROTA_VIAGEM TO " + (qry.getInt(1) + 1);
                  conexao.createStatement().executeUpdate(sql);
                  conexao.commit();
                }
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The account table receives CONTRATO_OBN and it is committed before the bank
              // table's column of the same name is dropped. No values are copied from one column
              // to the other.
              if (!acesso.campoExiste("CONTABIL_CONTA", "CONTRATO_OBN"))
              {
                String sql = "ALTER TABLE CONTABIL_CONTA ADD CONTRATO_OBN VARCHAR(9);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // The drop is reached only inside the branch that created the account column, so a
                // base that already had CONTABIL_CONTA.CONTRATO_OBN keeps the bank column.
                if (acesso.campoExiste("CONTABIL_BANCO", "CONTRATO_OBN"))
                {
                  sql = "ALTER TABLE CONTABIL_BANCO DROP CONTRATO_OBN;";
                  conexao.createStatement().executeUpdate(sql);
                  conexao.commit();
                }
              }

              // Each transfer table has its own guard and gets the same EXPORTADO_OBN601 flag that
              // CONTABIL_ORDEM_PAGTO received in an earlier step.
              if (!acesso.campoExiste("CONTABIL_TRANSF_RECURSO", "EXPORTADO_OBN601"))
              {
                String sql = "ALTER TABLE CONTABIL_TRANSF_RECURSO ADD EXPORTADO_OBN601 CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              if (!acesso.campoExiste("CONTABIL_TRANSF_AUTORIZA", "EXPORTADO_OBN601"))
              {
                String sql = "ALTER TABLE CONTABIL_TRANSF_AUTORIZA ADD EXPORTADO_OBN601 CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // Permissions and the three trigger sets are refreshed on every run, whether or not
              // any column was added.
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_CONTA");
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_TRANSF_RECURSO");
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_TRANSF_AUTORIZA");
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Only TIPO is tested, then TIPO, ID_LANCTO and the composite key are added in
              // sequence. Each ALTER is committed before the next, so the foreign key is declared
              // over columns that already exist.
              if (!acesso.campoExiste("CONTABIL_CONVENIO_PREST", "TIPO"))
              {
                String sql = "ALTER TABLE CONTABIL_CONVENIO_PREST ADD TIPO CHAR(3);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "ALTER TABLE CONTABIL_CONVENIO_PREST ADD ID_LANCTO INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                // References CONTABIL_LANCTO_RECEITA by (TIPO, ID_LANCTO), the pair the RETENÇÃO
                // steps use to address a receipt entry. The statement gives the constraint no
                // name, so Firebird generates one.
                sql = "ALTER TABLE CONTABIL_CONVENIO_PREST ADD FOREIGN KEY (TIPO, ID_LANCTO) REFERENCES CONTABIL_LANCTO_RECEITA(TIPO, ID_LANCTO)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Three unrelated columns on three tables share this step. Each is guarded
              // separately, and the triggers of all three tables are rebuilt afterwards whether or
              // not anything was added.
              if (!acesso.campoExiste("CONTABIL_EMPENHO", "DT_RETENCAO"))
              {
                String sql = "ALTER TABLE CONTABIL_EMPENHO ADD DT_RETENCAO DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              if (!acesso.campoExiste("CONTABIL_EVENTO", "REQUER_DOMICILIO"))
              {
                String sql = "ALTER TABLE CONTABIL_EVENTO ADD REQUER_DOMICILIO VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              if (!acesso.campoExiste("CONTABIL_VARIACAO", "ID_CONTA"))
              {
                String sql = "ALTER TABLE CONTABIL_VARIACAO ADD ID_CONTA INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_EMPENHO");
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_EVENTO");
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_VARIACAO");
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Same pattern as the TIPO and ID_LANCTO pair: the column, a commit, then an unnamed
              // foreign key to CONTABIL_EMPENHO.
              if (!acesso.campoExiste("CONTABIL_CONVENIO_PREST", "ID_REGEMPENHO"))
              {
                String sql = "ALTER TABLE CONTABIL_CONVENIO_PREST ADD ID_REGEMPENHO INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "ALTER TABLE CONTABIL_CONVENIO_PREST ADD FOREIGN KEY (ID_REGEMPENHO) REFERENCES CONTABIL_EMPENHO(ID_REGEMPENHO)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The eventos.sql resource runs in batch through acesso only when CONTABIL_EVENTO13
              // is missing. Later steps run the same resource again under the opposite condition,
              // when the table exists.
              if (!acesso.tabelaExiste("CONTABIL_EVENTO13"))
              {
                String sql = Util.lerTxt("/comum/basedados/sql/eventos.sql", getClass());
                Util.executarSQLbdLote(acesso ,sql, false);
              }
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // No existence check, so the table is created each time the step runs. Its foreign
              // key to CONTABIL_CONTRATO cascades updates, so changing a contract's ID_CONTRATO or
              // ID_ORGAO carries over to its e-mail rows.
              String sql = "create table CONTABIL_CONTRATO_EMAIL (\n"
                  + "ID_EMAIL integer not null,\n"
                  + "ID_CONTRATO varchar(16) not null,\n"
                  + "ID_ORGAO varchar(8) not null,\n"
                  + "NOME varchar(100) not null,\n"
                  + "EMAIL varchar(100) not null,\n"
                  + "constraint \"PK_CONTABIL_CONTRATO_EMAIL\" primary key (ID_EMAIL),\n"
                  + "constraint \"FK_CONTABIL_CONTRATO_EMAIL\" foreign key\n"
                  + "     (ID_CONTRATO, ID_ORGAO) references CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO)\n"
                  + "     on update cascade\n"
                  + ")";

              conexao.createStatement().executeUpdate(sql);

              sql = "CREATE GENERATOR GEN_CONTABIL_CONTRATO_EMAIL;";

              conexao.createStatement().executeUpdate(sql);

              // A single commit covers both the table and its generator.
              conexao.commit();

              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_CONTRATO_EMAIL");
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The two e-mail flags on CONTABIL_CONTRATO are guarded separately. Permissions are
              // refreshed either way, but triggers are not rebuilt in this step.
              if (!acesso.campoExiste("CONTABIL_CONTRATO", "ENVIAR_EMAIL"))
              {
                String sql = "ALTER TABLE CONTABIL_CONTRATO ADD ENVIAR_EMAIL CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              if (!acesso.campoExiste("CONTABIL_CONTRATO", "EMAIL_ENVIADO"))
              {
                String sql = "ALTER TABLE CONTABIL_CONTRATO ADD EMAIL_ENVIADO VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
              // This commit comes after atualizarPermissoes and commits anything still pending on
              // conexao before it closes.
              conexao.commit();
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Adds a nullable reference from a pre-liquidation to CONTABIL_LIQUIDACAO: first the
              // column, then, after its commit, the foreign key.
              if (!acesso.campoExiste("CONTABIL_PRELIQUIDACAO", "ID_LIQUIDACAO"))
              {
                String sql = "ALTER TABLE CONTABIL_PRELIQUIDACAO ADD ID_LIQUIDACAO INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "ALTER TABLE CONTABIL_PRELIQUIDACAO ADD FOREIGN KEY (ID_LIQUIDACAO) REFERENCES CONTABIL_LIQUIDACAO(ID_LIQUIDACAO)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The two foreign keys tie each account to a supplier by (ID_ORGAO, ID_FORNECEDOR)
              // and, optionally, to a CONTABIL_RECURSO. ID_RECURSO is nullable, so an account
              // without a resource is accepted.
              if (!acesso.tabelaExiste("FORNECEDOR_CONTA"))
              {
                String sql = "CREATE TABLE FORNECEDOR_CONTA (\n"
                    + "  ID_FORNECEDOR_CONTA INTEGER NOT NULL,\n"
                    + "  BANCO VARCHAR(10),\n"
                    + "  AGENCIA VARCHAR(10),\n"
                    + "  CONTA VARCHAR(20),\n"
                    + "  TIPO_CONTA INTEGER,\n"
                    + "  ATIVO CHAR(1),\n"
                    + "  ID_RECURSO VARCHAR(9),\n"
                    + "  ID_FORNECEDOR INTEGER NOT NULL,\n"
                    + "  ID_ORGAO VARCHAR(8) NOT NULL\n"
                    + "\n"
                    + "\n"
                    + ",CONSTRAINT PK_FORNECEDOR_CONTA PRIMARY KEY (ID_FORNECEDOR_CONTA)\n"
                    + "\n"
                    + ",CONSTRAINT FK_FORNECEDOR_CONTA FOREIGN KEY (ID_ORGAO,ID_FORNECEDOR) REFERENCES FORNECEDOR(ID_ORGAO,ID_FORNECEDOR)\n"
                    + "\n"
                    + ",CONSTRAINT FK_FORNECEDOR_CONTA1 FOREIGN KEY (ID_RECURSO) REFERENCES CONTABIL_RECURSO(ID_RECURSO))";

                conexao.createStatement().executeUpdate(sql);

                conexao.commit();

                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FORNECEDOR_CONTA");
              }

              // Created outside the table check, so it runs whenever the step runs, including on
              // bases where the table already existed.
              String sql = "CREATE GENERATOR GEN_FORNECEDOR_CONTA";

              conexao.createStatement().executeUpdate(sql);

              conexao.commit();

              // A flag on the supplier row itself, added only once and committed on its own.
              if (!acesso.campoExiste("FORNECEDOR", "MULTIPLAS_CONTAS"))
              {
                sql = "ALTER TABLE FORNECEDOR ADD MULTIPLAS_CONTAS CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FORNECEDOR_CONTA");
              }

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Changes the column type with no check, so it runs again whenever the step runs,
              // and Firebird converts existing values to CHAR(2).
              String sql = "ALTER TABLE CONTABIL_CONVENIO\n"
                  + "ALTER COLUMN TIPO_CONVENIO\n"
                  + "TYPE CHAR(2);";

              conexao.createStatement().executeUpdate(sql);

              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // subalinea.sql runs only when CONTABIL_RECEITA13 is absent, while permissions are
              // refreshed in every case.
              if (!acesso.tabelaExiste("CONTABIL_RECEITA13"))
              {
                String sql = Util.lerTxt("/comum/basedados/sql/subalinea.sql", getClass());
                Util.executarSQLbdLote(acesso ,sql, false);
              }
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Runs the view script each time the step runs, with no condition.
              String sql = Util.lerTxt("/comum/basedados/sql/view_syriria_2013.sql", getClass());
              Util.executarSQLbdLote(acesso ,sql, false);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The permission refresh sits inside the branch, so nothing else happens once the
              // column exists.
              if (!acesso.campoExiste("CONTABIL_RESERVA", "OUTROS"))
              {
                String sql = "ALTER TABLE CONTABIL_RESERVA ADD OUTROS VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                atualizarPermissoes(acesso);
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("CONTABIL_CONTRATO", "EMAIL_ENVIADO2"))
              {
                // Guarded like the other contract flags, followed by an unconditional permission
                // refresh and a final commit.
                String sql = "ALTER TABLE CONTABIL_CONTRATO ADD EMAIL_ENVIADO2 CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
              conexao.commit();
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Only the table is checked, not the constraint. The key cascades updates of
              // (ID_EVENTO, TIPO_EVENTO) from CONTABIL_EVENTO13 into its item rows.
              if (acesso.tabelaExiste("CONTABIL_EVENTO_ITEM13"))
              {
                String sql = "alter table CONTABIL_EVENTO_ITEM13\n"
                    + "\n"
                    + "add constraint FK_CONTABIL_EVENTO_ITEM13_1\n"
                    + "\n"
                    + "foreign key (ID_EVENTO,TIPO_EVENTO)\n"
                    + "\n"
                    + "references CONTABIL_EVENTO13(ID_EVENTO,TIPO_EVENTO)\n"
                    + "\n"
                    + "on update CASCADE";

                conexao.createStatement().executeUpdate(sql);

                conexao.commit();
              }
              atualizarPermissoes(acesso);
              conexao.commit();
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The view is dropped and committed before the new definition is created, so for a
              // moment the base has no SYRIRIA_PRE_EMPENHO. No existence check comes first, so the
              // step needs the view to be present.
              String sql = "DROP VIEW SYRIRIA_PRE_EMPENHO;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // Every diary row except type 'GEN' becomes one view row. A null or empty nature
              // reads as 'D', and opening entries ('ABE') report month 0. ID_PROCESSO comes from
              // the empenho, or else from the reserva when the entry is of type 'RDO'.
              sql = "CREATE VIEW SYRIRIA_PRE_EMPENHO (NATUREZA_DEBITO, NATUREZA_CREDITO, \n"
                  + "    ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, ID_PLANO_DEBITO, ID_PLANO_CREDITO, \n"
                  + "    ID_TRIBUNAL, ID_RECURSO, ID_APLICACAO, SUBFUNCAO, FUNCAO, ID_FICHA, UE, UO, \n"
                  + "    ID_DESPESA, ID_REGSUBFUNC, ID_REGFUNCAO, ID_REGDESPESA, ID_PROGRAMA, \n"
                  + "    ID_PROCESSO, ID_PROJETO, DATA, ID_ORGAO, MES, ID_EXERCICIO, VALOR\n"
                  + "    )\n"
                  + "AS  \n"
                  + "select\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "substring(FD.ID_RECURSO from 1 for 2) as ID_RECURSO,\n"
                  + "substring(FD.ID_APLICACAO from 3 for 3) || substring(D.ID_APLICACAO from 6 for 4) as ID_APLICACAO,\n"
                  + "SF.ID_FUNCAO as SUBFUNCAO,\n"
                  + "F.ID_FUNCAO as FUNCAO,\n"
                  + "FD.ID_FICHA,\n"
                  + "UE.ID_TRIBUNAL as UE,\n"
                  + "UO.ID_TRIBUNAL as UO,\n"
                  + "EL.ID_DESPESA,\n"
                  + "FD.ID_REGFUNCAO as ID_REGSUBFUNC,\n"
                  + "F.ID_REGFUNCAO,\n"
                  + "FD.ID_REGDESPESA,\n"
                  + "FD.ID_PROGRAMA,\n"
                  + "coalesce(E.ID_PROCESSO, R.ID_PROCESSO) as ID_PROCESSO,\n"
                  + "FD.ID_PROJETO,\n"
                  + "D.DATA,\n"
                  + "D.ID_ORGAO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "D.VALOR\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                  + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                  + "left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                  + "left join CONTABIL_DESPESA EL on EL.ID_REGDESPESA = DP.ID_PARENTE\n"
                  + "left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                  + "left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                  + "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                  + "left join CONTABIL_RESERVA R on R.ID_RESERVA = D.ID_LANCTO and D.TIPO = 'RDO'\n"
                  + "where D.TIPO <> 'GEN';\n"
                  + "";

              // ID_APLICACAO in this view joins characters 3 to 5 of the ficha's code with
              // characters 6 to 9 of the diary's code. If both held 'abcdefghi', the result would
              // be 'cdefghi'.
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // Grants all five privileges with grant option to the system user and to PUBLIC.
              // Firebird removes a view's privileges when the view is dropped, so every rebuild
              // grants them again.
              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_PRE_EMPENHO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_PRE_EMPENHO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Here the DROP is guarded by acesso.tabelaExiste on the view name, so the step also
              // works on a base where the view was never created.
              if (acesso.tabelaExiste("SYRIRIA_DOMICILIO_BANCARIO"))
              {
                String sql = "DROP VIEW SYRIRIA_DOMICILIO_BANCARIO;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // Bank data comes from the entry's own account (C and B) when present, otherwise
              // from the account linked to its variation row (CV and bv), which this join finds
              // only for type 'VAR'. The destination digits default to an empty string, while the
              // other destination fields may stay null.
              String sql = "CREATE VIEW SYRIRIA_DOMICILIO_BANCARIO (ID_PLANO_DEBITO, ID_PLANO_CREDITO, \n"
                  + "    ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, COD_BANCO, AGENCIA, \n"
                  + "    DIGITO_AGENCIA, DIGITO_CORRENTE, NUMERO, COD_BANCO_DEST, AGENCIA_DEST, \n"
                  + "    DIGITO_AGENCIA_DEST, DIGITO_CORRENTE_DEST, NUMERO_DEST, MES, VALOR, \n"
                  + "    ID_EXERCICIO, ID_TRIBUNAL, NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO, \n"
                  + "    TIPO, ID_LANCTO)\n"
                  + "AS \n"
                  + "select\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "coalesce(B.COD_BANCO, bv.COD_BANCO) AS COD_BANCO,\n"
                  + "coalesce(C.AGENCIA, cv.AGENCIA) AS AGENCIA,\n"
                  + "coalesce(C.DIGITO_AGENCIA, cv.DIGITO_AGENCIA) as DIGITO_AGENCIA,\n"
                  + "coalesce(C.DIGITO_CONTA, cv.DIGITO_CONTA) as DIGITO_CORRENTE,\n"
                  + "coalesce(C.NUMERO, cv.NUMERO) AS NUMERO,\n"
                  + "B1.COD_BANCO as COD_BANCO_DEST,\n"
                  + "C1.AGENCIA as AGENCIA_DEST,\n"
                  + "coalesce(C1.DIGITO_AGENCIA, '') as DIGITO_AGENCIA_DEST,\n"
                  + "coalesce(C1.DIGITO_CONTA, '') as DIGITO_CORRENTE_DEST,\n"
                  + "C1.NUMERO as NUMERO_DEST,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"
                  + "left join CONTABIL_CONTA CV on CV.ID_CONTA = V.ID_CONTA and cv.ID_ORGAO = v.ID_ORGAO\n"
                  + "left join CONTABIL_BANCO bv on bv.ID_BANCO = cv.ID_BANCO\n"
                  + "left join CONTABIL_CONTA C1 on C1.ID_CONTA = D.ID_CONTA_DEST and C1.ID_ORGAO = D.ID_ORGAO_CONTA_DEST\n"
                  + "left join CONTABIL_BANCO B1 on B1.ID_BANCO = C1.ID_BANCO\n"
                  + "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO_CONTA\n"
                  + "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_DOMICILIO_BANCARIO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_DOMICILIO_BANCARIO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Unlike the other steps, exceptions are caught and only printed. A failing ALTER or
              // trigger refresh therefore does not propagate, and the step ends normally. No
              // permission refresh follows the column.
              if (!acesso.campoExiste("PATRIMONIO_PARAMETRO", "CONTROLE_CONSERVACAO"))
              {
                String sql = "ALTER TABLE PATRIMONIO_PARAMETRO ADD CONTROLE_CONSERVACAO CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PATRIMONIO_PARAMETRO");
            }
            catch (Exception ex)
            {
              ex.printStackTrace();
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (acesso.tabelaExiste("SYRIRIA_DOMICILIO_BANCARIO"))
              {
                String sql = "DROP VIEW SYRIRIA_DOMICILIO_BANCARIO;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // Same guarded drop and the same definition as the earlier rebuild of this view, so
              // the step re-creates the view unchanged and issues its grants again.
              String sql = "CREATE VIEW SYRIRIA_DOMICILIO_BANCARIO (ID_PLANO_DEBITO, ID_PLANO_CREDITO, \n"
                  + "    ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, COD_BANCO, AGENCIA, \n"
                  + "    DIGITO_AGENCIA, DIGITO_CORRENTE, NUMERO, COD_BANCO_DEST, AGENCIA_DEST, \n"
                  + "    DIGITO_AGENCIA_DEST, DIGITO_CORRENTE_DEST, NUMERO_DEST, MES, VALOR, \n"
                  + "    ID_EXERCICIO, ID_TRIBUNAL, NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO, \n"
                  + "    TIPO, ID_LANCTO)\n"
                  + "AS \n"
                  + "select\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "coalesce(B.COD_BANCO, bv.COD_BANCO) AS COD_BANCO,\n"
                  + "coalesce(C.AGENCIA, cv.AGENCIA) AS AGENCIA,\n"
                  + "coalesce(C.DIGITO_AGENCIA, cv.DIGITO_AGENCIA) as DIGITO_AGENCIA,\n"
                  + "coalesce(C.DIGITO_CONTA, cv.DIGITO_CONTA) as DIGITO_CORRENTE,\n"
                  + "coalesce(C.NUMERO, cv.NUMERO) AS NUMERO,\n"
                  + "B1.COD_BANCO as COD_BANCO_DEST,\n"
                  + "C1.AGENCIA as AGENCIA_DEST,\n"
                  + "coalesce(C1.DIGITO_AGENCIA, '') as DIGITO_AGENCIA_DEST,\n"
                  + "coalesce(C1.DIGITO_CONTA, '') as DIGITO_CORRENTE_DEST,\n"
                  + "C1.NUMERO as NUMERO_DEST,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"
                  + "left join CONTABIL_CONTA CV on CV.ID_CONTA = V.ID_CONTA and cv.ID_ORGAO = v.ID_ORGAO\n"
                  + "left join CONTABIL_BANCO bv on bv.ID_BANCO = cv.ID_BANCO\n"
                  + "left join CONTABIL_CONTA C1 on C1.ID_CONTA = D.ID_CONTA_DEST and C1.ID_ORGAO = D.ID_ORGAO_CONTA_DEST\n"
                  + "left join CONTABIL_BANCO B1 on B1.ID_BANCO = C1.ID_BANCO\n"
                  + "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO_CONTA\n"
                  + "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_DOMICILIO_BANCARIO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_DOMICILIO_BANCARIO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Unguarded drop, so the view must already exist for this step to go on.
              String sql = "DROP VIEW SYRIRIA_EMISSAO_EMPENHO;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // The resource keeps its first two characters. The aplicação takes characters 3 to 5
              // plus a literal '00' ('abcdefghi' gives 'cde00'). Any ID_DESPESA whose first six
              // characters are '339032' is reported as '33903200', and other codes pass through.
              // TIPO is 'A' only when the empenho's ID_APLICACAO is '04'.
              sql = "CREATE VIEW SYRIRIA_EMISSAO_EMPENHO (NATUREZA_DEBITO, NATUREZA_CREDITO, \n"
                  + "    ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, ID_PLANO_DEBITO, ID_PLANO_CREDITO, \n"
                  + "    ID_TRIBUNAL, ID_RECURSO, ID_APLICACAO, SUBFUNCAO, FUNCAO, UE, UO, \n"
                  + "    ID_DESPESA, ID_REGSUBFUNC, ID_REGFUNCAO, ID_REGDESPESA, ID_PROGRAMA, \n"
                  + "    ID_PROJETO, TIPO, ID_FORNECEDOR, ID_TIPO, ID_LICITACAO, ID_MODALIDADE, \n"
                  + "    DATA, ID_REGEMPENHO, ID_EXERCICIO_EMPENHO, TIPO_EMPENHO, CPF_CNPJ, \n"
                  + "    ID_ORGAO, ID_EMPENHO, ID_EXERCICIO, MES, VALOR)\n"
                  + "AS \n"
                  + "select\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "PD.ID_REGPLANO AS ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO AS ID_REGPLANO_CREDITO,\n"
                  + "PD.ID_PLANO AS ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO AS ID_PLANO_CREDITO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n"
                  + "substring(D.ID_APLICACAO from 3 for 3) || '00' as ID_APLICACAO,\n"
                  + "SF.ID_FUNCAO as SUBFUNCAO,\n"
                  + "F.ID_FUNCAO as FUNCAO,\n"
                  + "UE.ID_TRIBUNAL as UE,\n"
                  + "UO.ID_TRIBUNAL as UO,\n"
                  + "case substring(DP.ID_DESPESA from 1 for 6) when '339032' then '33903200' else DP.ID_DESPESA end as ID_DESPESA,\n"
                  + "FD.ID_REGFUNCAO as ID_REGSUBFUNC,\n"
                  + "F.ID_REGFUNCAO,\n"
                  + "FD.ID_REGDESPESA,\n"
                  + "FD.ID_PROGRAMA,\n"
                  + "FD.ID_PROJETO,\n"
                  + "case when E.ID_APLICACAO = '04' then 'A' else 'N' end as TIPO,\n"
                  + "E.ID_FORNECEDOR,\n"
                  + "FO.ID_TIPO,\n"
                  + "coalesce(E.ID_LICITACAO, EMO.ID_LICITACAO) as ID_LICITACAO,\n"
                  + "coalesce(E.ID_MODALIDADE, EMO.ID_MODALIDADE) as ID_MODALIDADE,\n"
                  + "E.DATA,\n"
                  + "E.ID_REGEMPENHO,\n"
                  + "E.ID_EXERCICIO AS ID_EXERCICIO_EMPENHO,\n"
                  + "E.TIPO_EMPENHO,\n"
                  + "FO.CPF_CNPJ,\n"
                  + "D.ID_ORGAO,\n"
                  + "E.ID_EMPENHO,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                  + "left join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                  + "left join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                  + "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                  + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                  + "left join CONTABIL_EMPENHO EMO on EMO.ID_EMPENHO = E.ID_EMPENHO and EMO.NUMERO = 0 and EMO.ID_ORGAO = E.ID_ORGAO and EMO.ID_EXERCICIO = E.ID_EXERCICIO and EMO.TIPO_DESPESA = ('EM' || substring(E.TIPO_DESPESA from 3 for 1))\n"
                  + "left join CONTABIL_DESPESA DP on DP.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                  + "left join FORNECEDOR FO on FO.ID_FORNECEDOR = E.ID_FORNECEDOR and E.ID_ORGAO = FO.ID_ORGAO\n"
                  + "where D.TIPO <> 'GEN';";
              // The EMO join finds the number-0 empenho with the same ID_EMPENHO, organ and
              // exercise whose TIPO_DESPESA is 'EM' plus the third character of the current
              // empenho's type, so a type whose third letter is R looks up 'EMR'. That empenho's
              // licitação and modalidade fill in when the current one has none.
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_EMISSAO_EMPENHO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_EMISSAO_EMPENHO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_EMISSAO_EMPENHO TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Receives the column through a lowercase statement without a trailing semicolon.
              // Permissions are refreshed on every run, followed by a commit.
              if (!acesso.campoExiste("CONTABIL_TRANSF_BANCARIA", "ID_RECEITA"))
              {
                String sql = "alter table CONTABIL_TRANSF_BANCARIA add ID_RECEITA varchar(10)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
              conexao.commit();
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Unguarded drop of the due-date view, committed before the new definition is
              // created.
              String sql = "DROP VIEW SYRIRIA_VENCIMENTO_EMPENHO;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // VENCIMENTO takes the first non-null of these: the variation's due date for 'VAR'
              // rows; for 'ABE' rows, a variation whose month is not after D.MES; the due date of
              // some non-annulled liquidation of the empenho ('first 1' with no ORDER BY); and
              // finally the empenho's own. The plan-account joins are left joins here, so entries
              // without a matching account still appear, with null plan fields.
              sql = "CREATE VIEW SYRIRIA_VENCIMENTO_EMPENHO (NATUREZA_DEBITO, NATUREZA_CREDITO, \n"
                  + "    ID_REGPLANO_DEBITO, ID_PLANO_DEBITO, ID_REGPLANO_CREDITO, ID_PLANO_CREDITO, \n"
                  + "    ID_TRIBUNAL, ID_ORGAO, ID_EMPENHO, ID_EXERCICIO_EMPENHO, VENCIMENTO, UE, \n"
                  + "    UO, ID_EXERCICIO, MES, VALOR, ID_LANCTO, TIPO)\n"
                  + "AS   \n"
                  + "select \n"
                  + "case coalesce(PD.NATUREZA , '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA , '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "D.ID_ORGAO,\n"
                  + "E.ID_EMPENHO,\n"
                  + "E.ID_EXERCICIO as ID_EXERCICIO_EMPENHO,\n"
                  + "coalesce(coalesce(V.VENCIMENTO, (select V2.VENCIMENTO from CONTABIL_VARIACAO V2 where D.TIPO = 'ABE' and V2.ID_VARIACAO = D.ID_LANCTO and EXTRACT(month from V2.DATA) <= D.MES)), \n"
                  + "coalesce((select first 1 L.VENCIMENTO from CONTABIL_LIQUIDACAO L \n"
                  + "where L.ID_REGEMPENHO = D.ID_REGEMPENHO and L.ANULACAO = 'N'), E.VENCIMENTO)) as VENCIMENTO,\n"
                  + "UE.ID_TRIBUNAL as UE,\n"
                  + "UO.ID_TRIBUNAL as UO,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_LANCTO,\n"
                  + "D.TIPO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "left join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "left join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                  + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                  + "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                  + "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                  + "left join CONTABIL_VARIACAO V on D.TIPO = 'VAR' and V.ID_VARIACAO = D.ID_LANCTO\n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // This grant names SYRIRIA_EMISSAO_EMPENHO, while the view rebuilt in this step is
              // SYRIRIA_VENCIMENTO_EMPENHO.
              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_EMISSAO_EMPENHO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_VENCIMENTO_EMPENHO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // This rebuild drops the view without checking, unlike the two earlier rebuilds of
              // the same view.
              String sql = "DROP VIEW SYRIRIA_DOMICILIO_BANCARIO;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // The only change from the earlier definition is that the variation join accepts
              // 'ABE' as well as 'VAR'. Opening entries can therefore also fall back to their
              // variation's account.
              sql = "CREATE VIEW SYRIRIA_DOMICILIO_BANCARIO (ID_PLANO_DEBITO, ID_PLANO_CREDITO, \n"
                  + "    ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, COD_BANCO, AGENCIA, \n"
                  + "    DIGITO_AGENCIA, DIGITO_CORRENTE, NUMERO, COD_BANCO_DEST, AGENCIA_DEST, \n"
                  + "    DIGITO_AGENCIA_DEST, DIGITO_CORRENTE_DEST, NUMERO_DEST, MES, VALOR, \n"
                  + "    ID_EXERCICIO, ID_TRIBUNAL, NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO, \n"
                  + "    TIPO, ID_LANCTO)\n"
                  + "AS  \n"
                  + "select\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "coalesce(B.COD_BANCO, bv.COD_BANCO) AS COD_BANCO,\n"
                  + "coalesce(C.AGENCIA, cv.AGENCIA) AS AGENCIA,\n"
                  + "coalesce(C.DIGITO_AGENCIA, cv.DIGITO_AGENCIA) as DIGITO_AGENCIA,\n"
                  + "coalesce(C.DIGITO_CONTA, cv.DIGITO_CONTA) as DIGITO_CORRENTE,\n"
                  + "coalesce(C.NUMERO, cv.NUMERO) AS NUMERO,\n"
                  + "B1.COD_BANCO as COD_BANCO_DEST,\n"
                  + "C1.AGENCIA as AGENCIA_DEST,\n"
                  + "coalesce(C1.DIGITO_AGENCIA, '') as DIGITO_AGENCIA_DEST,\n"
                  + "coalesce(C1.DIGITO_CONTA, '') as DIGITO_CORRENTE_DEST,\n"
                  + "C1.NUMERO as NUMERO_DEST,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO in ('VAR', 'ABE')\n"
                  + "left join CONTABIL_CONTA CV on CV.ID_CONTA = V.ID_CONTA and cv.ID_ORGAO = v.ID_ORGAO\n"
                  + "left join CONTABIL_BANCO bv on bv.ID_BANCO = cv.ID_BANCO\n"
                  + "left join CONTABIL_CONTA C1 on C1.ID_CONTA = D.ID_CONTA_DEST and C1.ID_ORGAO = D.ID_ORGAO_CONTA_DEST\n"
                  + "left join CONTABIL_BANCO B1 on B1.ID_BANCO = C1.ID_BANCO\n"
                  + "left join CONTABIL_CONTA C on C.ID_CONTA = D.ID_CONTA and C.ID_ORGAO = D.ID_ORGAO_CONTA\n"
                  + "left join CONTABIL_BANCO B on B.ID_BANCO = C.ID_BANCO\n"
                  + "where D.TIPO <> 'GEN'";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_DOMICILIO_BANCARIO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_DOMICILIO_BANCARIO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The conservation table is created from its script only once, but its triggers and
              // permissions are refreshed on every run.
              if (!acesso.tabelaExiste("PATRIMONIO_CONSERVACAO")) {
                String sql = Util.lerTxt("/comum/basedados/sql/patrimonio_conservacao.sql", getClass());
                Util.executarSQLbdLote(acesso, sql, false);
              }
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PATRIMONIO_CONSERVACAO");
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // One Statement is reused for every retention lookup below. Each executeQuery on it
              // closes the previous rs_temp, which has already been read to the end by then.
              Statement statement = conexao.createStatement();
              // Starts from every annulment liquidation (ANULACAO 'S') of one fixed year.
              String sql = "select l.DATA, l.ID_REGEMPENHO, l.ID_LIQUIDACAO, l.VALOR \n"
                + "from CONTABIL_LIQUIDACAO l\n"
                + "where l.ANULACAO = 'S' and extract(year from l.DATA) = 2013";
              ResultSet rs = conexao.createStatement().executeQuery(sql);
              int i = 0;
              while (rs.next()) {
                // Counts the retentions already attached to this annulment. Only annulments with
                // none go on, which also keeps a second run from duplicating rows.
                sql = "select count(1) from CONTABIL_RETENCAO l\n"
                    + "where l.ID_LIQUIDACAO = " + rs.getString("ID_LIQUIDACAO");
                ResultSet rs_con = conexao.createStatement().executeQuery(sql);
                rs_con.next();
                if (rs_con.getInt(1) == 0) {
                  // Sums the empenho's non-annulled liquidations dated before the annulment and
                  // takes the highest liquidation id among them as the source of the retentions to
                  // copy.
                  sql = "select max(l.ID_LIQUIDACAO), sum(l.VALOR) from CONTABIL_LIQUIDACAO l "
                      + "where l.ANULACAO = 'N' and l.DATA < " + Util.quotarStr(rs.getDate("DATA")) + " and l.ID_REGEMPENHO = " + rs.getString("ID_REGEMPENHO");
                  ResultSet rs_par = conexao.createStatement().executeQuery(sql);
                  rs_par.next();
                  int id_liquidacao = rs_par.getInt(1);
                  // Negated so it can be compared with the annulment's VALOR. Example: earlier
                  // liquidations of 300 and 200 sum to 500, giving -500, and only an annulment
                  // whose VALOR is -500 goes on. With no earlier liquidation, sum and max are
                  // null, giving -0.0 and id 0, which equal only an annulment of zero.
                  double valor_liquidacao = rs_par.getDouble(2) * -1;
                  rs_par.getStatement().close();
                  if (valor_liquidacao == rs.getDouble("VALOR")) {
                    sql = "select r.ID_REGEMPENHO, r.ID_EXERCICIO, r.ID_ORGAO, r.ID_EXTRA, r.VALOR, r.TIPO_FICHA,\n"
                        + "    r.VENCIMENTO, r.USUARIO, r.COD_GPS, r.ID_CONTRATO, r.ID_CEI, r.ID_LIQUIDACAO,\n"
                        + "    r.ID_RETENCAO from CONTABIL_RETENCAO r where r.ID_LIQUIDACAO = " + id_liquidacao;
                    // Copies every retention of the source liquidation. All selected columns
                    // except ID_LIQUIDACAO, ID_RETENCAO and VALOR are carried over unchanged.
                    ResultSet rs_temp = statement.executeQuery(sql);
                    while(rs_temp.next()) {
                      // Each element is a {column, SQL literal} pair that Util.montarInsert turns
                      // into an INSERT into CONTABIL_RETENCAO. Integers, strings, dates and
                      // numbers each go through their own Util.parseSql formatter first.
                      ArrayList dados = new ArrayList(5);
                      String[] val_campo = new String[] {"ID_REGEMPENHO", Util.parseSqlInt(rs_temp.getString("ID_REGEMPENHO"))};
                      dados.add(val_campo);
                      val_campo = new String[] {"ID_EXERCICIO", Util.parseSqlInt(rs_temp.getString("ID_EXERCICIO"))};
                      dados.add(val_campo);
                      val_campo = new String[] {"ID_ORGAO", Util.parseSqlStr(rs_temp.getString("ID_ORGAO"))};
                      dados.add(val_campo);
                      val_campo = new String[] {"ID_EXTRA", Util.parseSqlInt(rs_temp.getString("ID_EXTRA"))};
                      dados.add(val_campo);
                      val_campo = new String[] {"TIPO_FICHA", Util.parseSqlStr(rs_temp.getString("TIPO_FICHA"))};
                      dados.add(val_campo);
                      // The due date goes through parseSqlToBrDate and then parseSqlDate, and
                      // VALOR below goes through the matching float pair, before either value
                      // enters the pair list.
                      val_campo = new String[] {"VENCIMENTO", Util.parseSqlDate(Util.parseSqlToBrDate(rs_temp.getDate("VENCIMENTO")))};
                      dados.add(val_campo);
                      val_campo = new String[] {"USUARIO", Util.parseSqlStr(rs_temp.getString("USUARIO"))};
                      dados.add(val_campo);
                      val_campo = new String[] {"COD_GPS", Util.parseSqlStr(rs_temp.getString("COD_GPS"))};
                      dados.add(val_campo);
                      val_campo = new String[] {"ID_CONTRATO", Util.parseSqlStr(rs_temp.getString("ID_CONTRATO"))};
                      dados.add(val_campo);
                      val_campo = new String[] {"ID_CEI", Util.parseSqlStr(rs_temp.getString("ID_CEI"))};
                      dados.add(val_campo);
                      // Points the copy at the annulment itself, taken from rs and not rs_temp, so
                      // the reversing retentions belong to the annulment liquidation.
                      val_campo = new String[] {"ID_LIQUIDACAO", Util.parseSqlInt(rs.getString("ID_LIQUIDACAO"))};
                      dados.add(val_campo);
                      // Every copied row gets a fresh key from GEN_CONTABIL_RETENCAO, read through
                      // the same connection.
                      int id_retencao = Acesso.generatorFirebird(conexao, "GEN_CONTABIL_RETENCAO");
                      val_campo = new String[] {"ID_RETENCAO", Util.parseSqlInt(id_retencao)};
                      dados.add(val_campo);
                      // The sign is flipped so the copy reverses the original: a retention of
                      // 45.00 is inserted as -45.00.
                      double valor = rs_temp.getDouble("VALOR") * -1;
                      val_campo = new String[] {"VALOR", Util.parseSqlFloat(Util.parseSqlToBrFloat(valor))};
                      dados.add(val_campo);

                      // Each INSERT uses a short-lived Statement that is closed at once. Nothing
                      // is committed until every annulment has been processed.
                      sql = Util.montarInsert(dados, "CONTABIL_RETENCAO");
                      Statement s = conexao.createStatement();
                      s.executeUpdate(sql);
                      s.close();
                    }
                  }
                }
                // Closes the count query's statement at the end of each iteration, whichever
                // branch was taken.
                rs_con.getStatement().close();
              }
              // A single commit for the whole pass, so the copied retentions of all annulments
              // become visible together.
              conexao.commit();
            }
            finally
            {
              // The inserts are committed at the end of the try block, before the connection
              // closes.
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Runs the same view script as the earlier unconditional step again.
              String sql = Util.lerTxt("/comum/basedados/sql/view_syriria_2013.sql", getClass());
              Util.executarSQLbdLote(acesso ,sql, false);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Unguarded drop of the convenio settlement view, committed before it is re-created.
              String sql = "DROP VIEW SYRIRIA_QUITACAO_CONVENIO;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // DATA_QUITACAO prefers the entry's DT_PREVISAO over its DATA. In the supplier join,
              // AND binds tighter than OR, so a row matches either by the entry's own supplier
              // when D.ID_FORNECEDOR is set, or by the convenio's CPF_CNPJ in the convenio's organ
              // when D.ID_FORNECEDOR is null.
              sql = "CREATE VIEW SYRIRIA_QUITACAO_CONVENIO (ID_PLANO_DEBITO, ID_PLANO_CREDITO, \n"
                  + "    ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, CPF_CNPJ, ID_TIPO, ID_FORNECEDOR, \n"
                  + "    ID_CONVENIO, DATA_QUITACAO, MES, VALOR, ID_EXERCICIO, ID_TRIBUNAL, \n"
                  + "    NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO, TIPO, ID_LANCTO)\n"
                  + "AS \n"
                  + "select\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "F.CPF_CNPJ,\n"
                  + "F.ID_TIPO,\n"
                  + "F.ID_FORNECEDOR,\n"
                  + "C.ID_CONVENIO,\n"
                  + "coalesce(D.DT_PREVISAO , D.DATA) as DATA_QUITACAO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = D.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO\n"
                  + "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO and\n"
                  + "D.ID_FORNECEDOR is not null or F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO and\n"
                  + "D.ID_FORNECEDOR is null\n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_QUITACAO_CONVENIO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_QUITACAO_CONVENIO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // The third grant gives PUBLIC the same privileges without grant option, after the
              // grant-option form above.
              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_QUITACAO_CONVENIO TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Only ID_PAGTO is tested. The column and its foreign key to CONTABIL_PAGAMENTO are
              // each committed before the next statement.
              if (!acesso.campoExiste("CONTABIL_CONVENIO_PREST", "ID_PAGTO"))
              {
                String sql = "ALTER TABLE CONTABIL_CONVENIO_PREST ADD ID_PAGTO INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "ALTER TABLE CONTABIL_CONVENIO_PREST ADD FOREIGN KEY (ID_PAGTO) REFERENCES CONTABIL_PAGAMENTO(ID_PAGTO)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Unguarded drop, committed before the new definition is created.
              String sql = "DROP VIEW SYRIRIA_RECEBIMENTO_CONVENIO;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // CPF_CNPJ and ID_TIPO come from the convenio first and from the entry's supplier
              // second. For opening entries, the receipt date is the abertura's DATA_PAGTO,
              // falling back to D.DATA. The natures are passed through raw here, without the usual
              // default of 'D'.
              sql = "CREATE VIEW SYRIRIA_RECEBIMENTO_CONVENIO (ID_TRIBUNAL, CPF_CNPJ, ID_TIPO, \n"
                  + "    ID_CONVENIO, DATA_RECEBIMENTO, ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, \n"
                  + "    ID_PLANO_DEBITO, ID_PLANO_CREDITO, MES, VALOR, ID_ORGAO, ID_EXERCICIO, \n"
                  + "    NATUREZA_CREDITO, NATUREZA_DEBITO)\n"
                  + "AS  select\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "coalesce(C.CPF_CNPJ, F.CPF_CNPJ) as CPF_CNPJ,\n"
                  + "coalesce(C.ID_TIPO_FORNECEDOR, F.ID_TIPO) as ID_TIPO,\n"
                  + "C.ID_CONVENIO,\n"
                  + "case when D.TIPO = 'ABE' then coalesce(ab.DATA_PAGTO, d.DATA) else D.DATA end as DATA_RECEBIMENTO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "PC.NATUREZA AS NATUREZA_CREDITO,\n"
                  + "PD.NATUREZA AS NATUREZA_DEBITO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n"
                  + "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n"
                  + "left join CONTABIL_CONVENIO C on (C.ID_CONVENIO = LR.ID_CONVENIO and C.ID_ORGAO = LR.ID_ORGAO) or\n"
                  + "(D.TIPO = 'QCO' and C.ID_CONVENIO = D.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO) or\n"
                  + "(D.ID_CONVENIO = C.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO and D.TIPO in ('PGO', 'PGA')) or\n"
                  + "(AB.ID_CONVENIO = C.ID_CONVENIO and AB.ID_ORGAO = C.ID_ORGAO and D.TIPO = 'ABE') or\n"
                  + "(D.ID_CONVENIO = C.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO and D.TIPO = 'VAR') or (AB.ID_ABERTURA is null and C.ID_ORGAO = D.ID_ORGAO and C.ID_CONVENIO = (select V.ID_CONVENIO from CONTABIL_VARIACAO V where V.ID_ORGAO = D.ID_ORGAO and V.ID_EXERCICIO = D.ID_EXERCICIO and V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'ABE'))\n"
                  + "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n"
                  + "where D.TIPO <> 'GEN';";
              // The convenio join accepts six routes: through the receipt entry; for 'QCO',
              // 'PGO'/'PGA' or 'VAR' entries, the entry's own convenio; through the abertura; and,
              // for 'ABE' entries without an abertura, through the variation with the same id in
              // the same organ and exercise.
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_RECEBIMENTO_CONVENIO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_RECEBIMENTO_CONVENIO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_RECEBIMENTO_CONVENIO TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Triggers and permissions are refreshed on every run, whether or not the column was
              // added.
              if (!acesso.campoExiste("CONTABIL_CONVENIO_ADIT", "EMAIL_ENVIADO"))
              {
                String sql = "ALTER TABLE CONTABIL_CONVENIO_ADIT ADD EMAIL_ENVIADO VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_CONVENIO_ADIT");
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Runs the emission view script each time the step runs, through acesso.
              String sql = Util.lerTxt("/comum/basedados/sql/view_emissao.sql", getClass());
              Util.executarSQLbdLote(acesso ,sql, false);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("CONTABIL_CONTRATO", "VL_AJUSTE_QTD_ITEM"))
              {
                // Triggers are rebuilt after the guard on every run, so trigger changes reach
                // CONTABIL_CONTRATO even on bases that already have the column.
                String sql = "ALTER TABLE CONTABIL_CONTRATO ADD VL_AJUSTE_QTD_ITEM NUMERIC(12, 2);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_CONTRATO");
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            // Like the pre-liquidation step, it works only through acesso and skips everything,
            // triggers and permissions included, once the table exists.
            if (!acesso.tabelaExiste("CONTABIL_TRANSF_DESCENDIAL"))
            {
              String sql = Util.lerTxt("/comum/basedados/sql/descendial.sql", getClass());
              Util.executarSQLbdLote(acesso, sql, false);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_TRANSF_DESCENDIAL");
              atualizarPermissoes(acesso);
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Runs the convenio view script each time the step runs.
              String sql = Util.lerTxt("/comum/basedados/sql/view_convenio.sql", getClass());
              Util.executarSQLbdLote(acesso ,sql, false);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql;
              // When present, the table is dropped and rebuilt, so any rows it held are discarded
              // rather than kept.
              if (acesso.tabelaExiste("CONTABIL_TRANSF_DESCENDIAL"))
              {
                sql = "DROP TABLE CONTABIL_TRANSF_DESCENDIAL;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              sql = "CREATE TABLE CONTABIL_TRANSF_DESCENDIAL\n"
                  + "(\n"
                  + "  ID_DESCENDIAL INTEGER NOT NULL,\n"
                  + "  DT_LANCTO DATE,\n"
                  + "  ID_TRANSFERE INTEGER NOT NULL,\n"
                  + "  ID_EXERCICIO INTEGER NOT NULL,\n"
                  + "  ID_ORGAO VARCHAR(8),\n"
                  + "  TIPO CHAR(1),\n"
                  + "  ID_FICHA INTEGER NOT NULL,\n"
                  + "  VALOR NUMERIC(18,2),\n"
                  + "  CONSTRAINT PK_CONTABIL_TRANSF_DESCENDIAL PRIMARY KEY (ID_DESCENDIAL)\n"
                  + ");\n";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              // Both foreign keys cascade on update and on delete. Removing a bank transfer or a
              // receipt ficha also removes the descendial rows that reference it.
              sql = "ALTER TABLE CONTABIL_TRANSF_DESCENDIAL ADD CONSTRAINT FK_CONTABIL_TRANSF_DESCENDIAL_1\n"
                  + "  FOREIGN KEY (ID_TRANSFERE) REFERENCES CONTABIL_TRANSF_BANCARIA (ID_TRANSFERE ) ON UPDATE CASCADE ON DELETE CASCADE;\n";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              sql = "alter table CONTABIL_TRANSF_DESCENDIAL add constraint FK_CONTABIL_TRANSF_DESCENDIAL_2\n"
                  + "foreign key (ID_EXERCICIO, ID_ORGAO, ID_FICHA) \n"
                  + "references CONTABIL_FICHA_RECEITA (ID_EXERCICIO, ID_ORGAO, ID_FICHA) on update CASCADE  on delete CASCADE;\n";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              // The explicit grant goes to USUARIO_SISTEMA only, before triggers and
              // atualizarPermissoes run.
              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE\n"
                  + " ON CONTABIL_TRANSF_DESCENDIAL TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_TRANSF_DESCENDIAL");
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql;
              // Drops CONTABIL_DESCENDIAL only when it exists. Its rows are lost, and nothing else
              // is done in this step.
              if (acesso.tabelaExiste("CONTABIL_DESCENDIAL"))
              {
                sql = "DROP TABLE CONTABIL_DESCENDIAL;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Runs the collections view script each time the step runs.
              String sql = Util.lerTxt("/comum/basedados/sql/view_arrecadacao.sql", getClass());
              Util.executarSQLbdLote(acesso ,sql, false);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Unguarded drop, so this rebuild needs the view to exist.
              String sql = "DROP VIEW SYRIRIA_CONCESSAO_CONVENIO;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // DATA_CONCESSAO is the latest non-annulled payment (highest ID_PAGTO) of the
              // entry's empenho that falls in the entry's exercise up to its month, or in any
              // earlier exercise. Otherwise it is the variation's reference date, and after that
              // the convenio's start. Example: for D.MES 5, payments in March and July of that
              // exercise leave only the March one.
              sql = "CREATE VIEW SYRIRIA_CONCESSAO_CONVENIO (CPF_CNPJ, ID_TIPO, ID_PLANO_DEBITO, \n"
                  + "    ID_PLANO_CREDITO, ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, ID_FORNECEDOR, \n"
                  + "    ID_CONVENIO, DATA_CONCESSAO, MES, VALOR, ID_EXERCICIO, ID_TRIBUNAL, \n"
                  + "    NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO, TIPO, ID_LANCTO)\n"
                  + "AS  \n"
                  + "select\n"
                  + "F.CPF_CNPJ,\n"
                  + "F.ID_TIPO,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "F.ID_FORNECEDOR,\n"
                  + "C.ID_CONVENIO,\n"
                  + "coalesce((select first 1 P.DATA from CONTABIL_PAGAMENTO P where P.ID_REGEMPENHO = E.ID_REGEMPENHO and ((EXTRACT(month from P.DATA) <= D.MES  and p.ID_EXERCICIO = d.ID_EXERCICIO) or p.ID_EXERCICIO < d.ID_EXERCICIO) and P.ANULACAO = 'N' order by P.ID_PAGTO desc),\n"
                  + "coalesce(v.DT_REFERENCIA, C.DT_VIGENCIA_INICIAL)) as DATA_CONCESSAO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n"
                  + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"
                  + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                  + "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO or (AB.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'ABE' and AB.ID_ORGAO = C.ID_ORGAO)\n"
                  + "or (V.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'VAR' and V.ID_ORGAO = C.ID_ORGAO)\n"
                  + "where D.TIPO <> 'GEN';";
              // The convenio join depends on AND binding tighter than OR. It uses the empenho's
              // convenio for rows that are not 'QCO', the entry's own convenio for 'QCO', the
              // abertura's for 'ABE' and the variation's for 'VAR'.
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Two guarded columns, each followed at once by the trigger and permission refresh
              // of its own table.
              if (!acesso.campoExiste("CONTABIL_FICHA_EXTRA", "TRANSFERE"))
              {
                String sql = "ALTER TABLE CONTABIL_FICHA_EXTRA ADD TRANSFERE CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_FICHA_EXTRA");
                atualizarPermissoes(acesso);
              }

              if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "TRANSFERE"))
              {
                String sql = "ALTER TABLE CONTABIL_LANCTO_RECEITA ADD TRANSFERE CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_LANCTO_RECEITA");
                atualizarPermissoes(acesso);
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Runs eventos.sql only when CONTABIL_EVENTO13 already exists, the opposite of the
              // earlier step that loads it into a base lacking the table.
              if (acesso.tabelaExiste("CONTABIL_EVENTO13"))
              {
                String sql = Util.lerTxt("/comum/basedados/sql/eventos.sql", getClass());
                Util.executarSQLbdLote(acesso ,sql, false);
              }
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The parameter column, triggers and permissions all sit inside the guard, so a
              // second run does nothing.
              if (!acesso.campoExiste("CONTABIL_PARAMETRO", "ABERTURA_RESTO"))
              {
                String sql = "ALTER TABLE CONTABIL_PARAMETRO ADD ABERTURA_RESTO CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_PARAMETRO");
                atualizarPermissoes(acesso);
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Guarded drop, so this rebuild also works when the view is missing.
              if (acesso.tabelaExiste("SYRIRIA_CONCESSAO_CONVENIO"))
              {
                String sql = "DROP VIEW SYRIRIA_CONCESSAO_CONVENIO;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // Supplier data falls back through four sources in order: the empenho's supplier
              // (f), the abertura's (ff), the variation's (fv) and the entry's own (fd). ID_TIPO
              // still comes from the empenho's supplier alone.
              String sql = "CREATE VIEW SYRIRIA_CONCESSAO_CONVENIO (CPF_CNPJ, ID_TIPO, ID_PLANO_DEBITO, \n"
                  + "    ID_PLANO_CREDITO, ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, ID_FORNECEDOR, \n"
                  + "    ID_CONVENIO, DATA_CONCESSAO, MES, VALOR, ID_EXERCICIO, ID_TRIBUNAL, \n"
                  + "    NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO, TIPO, ID_LANCTO)\n"
                  + "AS  \n"
                  + "select\n"
                  + "coalesce(F.CPF_CNPJ, coalesce(ff.CPF_CNPJ, coalesce(fv.CPF_CNPJ, fd.CPF_CNPJ))) AS CPF_CNPJ,\n"
                  + "F.ID_TIPO,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "coalesce(F.ID_FORNECEDOR, coalesce(ff.ID_FORNECEDOR, coalesce(fv.ID_FORNECEDOR, fd.ID_FORNECEDOR))) AS ID_FORNECEDOR,\n"
                  + "C.ID_CONVENIO,\n"
                  + "coalesce((select first 1 P.DATA from CONTABIL_PAGAMENTO P where P.ID_REGEMPENHO = E.ID_REGEMPENHO and ((EXTRACT(month from P.DATA) <= D.MES  and p.ID_EXERCICIO = d.ID_EXERCICIO) or p.ID_EXERCICIO < d.ID_EXERCICIO) and P.ANULACAO = 'N' order by P.ID_PAGTO desc),\n"
                  + "coalesce(v.DT_REFERENCIA, C.DT_VIGENCIA_INICIAL)) as DATA_CONCESSAO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join FORNECEDOR fd on fd.ID_FORNECEDOR = d.ID_FORNECEDOR and fd.ID_ORGAO = d.ID_ORGAO\n"
                  + "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n"
                  + "left join FORNECEDOR ff on ff.ID_FORNECEDOR = ab.ID_FORNECEDOR and ff.ID_ORGAO = ab.ID_ORGAO\n"
                  + "left join CONTABIL_VARIACAO v on v.ID_VARIACAO = d.ID_LANCTO and d.TIPO = 'VAR'\n"
                  + "left join FORNECEDOR fv on fv.ID_FORNECEDOR = v.ID_FORNECEDOR and fv.ID_ORGAO = v.ID_ORGAO\n"
                  + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                  + "left join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = d.ID_REGEMPENHO and pg.ANULACAO = 'N'\n"
                  + "left join FORNECEDOR f on f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n"
                  + "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO or (AB.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'ABE' and AB.ID_ORGAO = C.ID_ORGAO)\n"
                  + "or (V.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'VAR' and V.ID_ORGAO = C.ID_ORGAO)\n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (acesso.tabelaExiste("SYRIRIA_CONCESSAO_CONVENIO"))
              {
                String sql = "DROP VIEW SYRIRIA_CONCESSAO_CONVENIO;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // Differs from the previous rebuild only in ID_TIPO, which now follows the same
              // four-way fallback as CPF_CNPJ and ID_FORNECEDOR.
              String sql = "CREATE VIEW SYRIRIA_CONCESSAO_CONVENIO (CPF_CNPJ, ID_TIPO, ID_PLANO_DEBITO, \n"
                  + "    ID_PLANO_CREDITO, ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, ID_FORNECEDOR, \n"
                  + "    ID_CONVENIO, DATA_CONCESSAO, MES, VALOR, ID_EXERCICIO, ID_TRIBUNAL, \n"
                  + "    NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO, TIPO, ID_LANCTO)\n"
                  + "AS  \n"
                  + "select\n"
                  + "coalesce(F.CPF_CNPJ, coalesce(ff.CPF_CNPJ, coalesce(fv.CPF_CNPJ, fd.CPF_CNPJ))) AS CPF_CNPJ,\n"
                  + "coalesce(F.ID_TIPO, coalesce(ff.ID_TIPO, coalesce(fv.ID_TIPO, fd.ID_TIPO))) AS ID_TIPO,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "coalesce(F.ID_FORNECEDOR, coalesce(ff.ID_FORNECEDOR, coalesce(fv.ID_FORNECEDOR, fd.ID_FORNECEDOR))) AS ID_FORNECEDOR,\n"
                  + "C.ID_CONVENIO,\n"
                  + "coalesce((select first 1 P.DATA from CONTABIL_PAGAMENTO P where P.ID_REGEMPENHO = E.ID_REGEMPENHO and ((EXTRACT(month from P.DATA) <= D.MES  and p.ID_EXERCICIO = d.ID_EXERCICIO) or p.ID_EXERCICIO < d.ID_EXERCICIO) and P.ANULACAO = 'N' order by P.ID_PAGTO desc),\n"
                  + "coalesce(v.DT_REFERENCIA, C.DT_VIGENCIA_INICIAL)) as DATA_CONCESSAO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join FORNECEDOR fd on fd.ID_FORNECEDOR = d.ID_FORNECEDOR and fd.ID_ORGAO = d.ID_ORGAO\n"
                  + "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n"
                  + "left join FORNECEDOR ff on ff.ID_FORNECEDOR = ab.ID_FORNECEDOR and ff.ID_ORGAO = ab.ID_ORGAO\n"
                  + "left join CONTABIL_VARIACAO v on v.ID_VARIACAO = d.ID_LANCTO and d.TIPO = 'VAR'\n"
                  + "left join FORNECEDOR fv on fv.ID_FORNECEDOR = v.ID_FORNECEDOR and fv.ID_ORGAO = v.ID_ORGAO\n"
                  + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                  + "left join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = d.ID_REGEMPENHO and pg.ANULACAO = 'N'\n"
                  + "left join FORNECEDOR f on f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n"
                  + "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO or (AB.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'ABE' and AB.ID_ORGAO = C.ID_ORGAO)\n"
                  + "or (V.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'VAR' and V.ID_ORGAO = C.ID_ORGAO)\n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The old-code column is added to both SYRIRIA group tables, but only the patrimony
              // table is checked; a base with only one of them is left as it is.
              if (!acesso.campoExiste("PATRIMONIO_GRUPO_SYRIRIA", "ID_SYRIRIA_ANTIGO"))
              {
                String sql = "ALTER TABLE PATRIMONIO_GRUPO_SYRIRIA ADD ID_SYRIRIA_ANTIGO VARCHAR(15);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PATRIMONIO_GRUPO_SYRIRIA");
                atualizarPermissoes(acesso);

                // ESTOQUE_GRUPO_SYRIRIA gets the same column in the same branch, with its own
                // commit and its own trigger and permission refresh.
                sql = "ALTER TABLE ESTOQUE_GRUPO_SYRIRIA ADD ID_SYRIRIA_ANTIGO VARCHAR(15);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "ESTOQUE_GRUPO_SYRIRIA");
                atualizarPermissoes(acesso);

              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Both copies run only when the patrimony column exists. If this step ran again
              // after the codes are replaced, it would save the new codes over the old ones.
              if (acesso.campoExiste("PATRIMONIO_GRUPO_SYRIRIA", "ID_SYRIRIA_ANTIGO"))
              {
                // Copies the current code into ID_SYRIRIA_ANTIGO before the next step replaces the
                // codes, so the earlier ones are kept.
                String sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA_ANTIGO = ID_SYRIRIA";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE ESTOQUE_GRUPO_SYRIRIA SET ID_SYRIRIA_ANTIGO = ID_SYRIRIA";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // limpo records whether group 35 already existed when the step reached that check.
              // It decides the constraint rebuild below and the final move of items from 35 to 48.
              boolean limpo = false;
              // The whole reclassification depends on ID_SYRIRIA_ANTIGO, which the two previous
              // steps create and fill. Each statement is committed on its own, so a failure midway
              // leaves the earlier changes in place.
              if (acesso.campoExiste("PATRIMONIO_GRUPO_SYRIRIA", "ID_SYRIRIA_ANTIGO"))
              {
                // Groups are matched by their exact NOME, so a group whose stored name differs in
                // spelling or accents keeps its old code. Some of the updates below also rename
                // the group in the same statement.
                String sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110101' WHERE NOME = 'APARELHOS DE MEDIÇÃO E ORIENTAÇÃO'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110102' WHERE NOME = 'APARELHOS E EQUIPAMENTOS DE COMUNICAÇÃO'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "update PATRIMONIO_GRUPO_SYRIRIA set ID_SYRIRIA = '123110103',  NOME = 'APARELHOS, EQUIPAMENTOS E UTENSÍLIOS MÉDICOS, ODONTOLÓGICOS, LABORATORIAIS E HOSPITALARES'  where NOME = 'APARELHOS, EQUIPAMENTOS E UTENSÍLIOS MÉDICOS, ODONTOLÓGICOS E LABORATORIAS' ";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110104' WHERE NOME = 'APARELHOS E EQUIPAMENTOS PARA ESPORTES E DIVERSÕES'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110105' WHERE NOME = 'EQUIPAMENTO DE PROTEÇÃO, SEGURANÇA E SOCORRO'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110106',  NOME = 'MAQUINAS E EQUIPAMENTOS INDUSTRIAIS'  WHERE NOME = 'MÁQUINAS E EQUIPAMENTOS DE NATUREZA INDUSTRIAL'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110107' WHERE NOME = 'MÁQUINAS E EQUIPAMENTOS ENERGÉTICOS'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110108' WHERE NOME = 'MÁQUINAS E EQUIPAMENTOS GRÁFICOS'";
                // System.out.println only echoes each statement to the console before it runs; the
                // execution does not depend on it.
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110109' WHERE NOME = 'MÁQUINAS, FERRAMENTAS E UTENSÍLIOS DE OFICINA'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110110',  NOME = 'EQUIPAMENTOS DE MONTARIA'  WHERE NOME = 'SEMOVENTES E EQUIPAMENTOS DE MONTARIA'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110112',  NOME = 'EQUIPAMENTOS, PECAS E ACESSÓRIOS PARA AUTOMOVEIS'  WHERE NOME = 'ACESSÓRIOS PARA AUTOMÓVEIS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110121' WHERE NOME = 'EQUIPAMENTOS HIDRÁULICOS E ELÉTRICOS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // Tests whether id 35 is already taken, because a new group is inserted with that
                // id further down.
                sql = "SELECT * FROM PATRIMONIO_GRUPO_SYRIRIA WHERE ID_GRUPO_SYRIRIA = 35";
                ResultSet qry = conexao.createStatement().executeQuery(sql);

                if (qry.next()) {
                  limpo = true;

                  //drop constraint
                  try {
                    // Drops the tombamento foreign key. The empty catch ignores any error, for
                    // example when the constraint does not exist, so the step continues either
                    // way.
                    sql = " alter table PATRIMONIO_TOMBAMENTO DROP constraint FK_PATRIMONIO_TOMBAMENTO1 ";
                    System.out.println(sql);
                    conexao.createStatement().executeUpdate(sql);
                    conexao.commit();
                  } catch (Exception e) {
                  }

                  // Re-created with ON UPDATE CASCADE, so renumbering a group's ID_GRUPO_SYRIRIA
                  // carries over to the tombamento rows that reference it.
                  sql = " alter table PATRIMONIO_TOMBAMENTO add constraint FK_PATRIMONIO_TOMBAMENTO1  foreign key (ID_GRUPO_SYRIRIA) references PATRIMONIO_GRUPO_SYRIRIA(ID_GRUPO_SYRIRIA)  on update CASCADE using index FK_PATRIMONIO_TOMBAMENTO1";
                  System.out.println(sql);
                  conexao.createStatement().executeUpdate(sql);
                  conexao.commit();

                  // Moves the group named 'OUTROS BENS MÓVEIS' to id 48, and the cascade above
                  // takes its items along. If that group was the one holding id 35, the id is now
                  // free for the insert below.
                  sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123119999', ID_GRUPO_SYRIRIA = 48 WHERE NOME = 'OUTROS BENS MÓVEIS'";
                  System.out.println(sql);
                  conexao.createStatement().executeUpdate(sql);
                  conexao.commit();
                }else {
                  // When 35 was not in use, the catch-all group is created directly as 48, spelled
                  // without the accent.
                  sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (48, 'OUTROS BENS MOVEIS', 123119999, 'M')";
                  conexao.createStatement().executeUpdate(sql);
                  conexao.commit();
                }

                // ID_GRUPO_SYRIRIA is the target of a foreign key, so it is a primary or unique
                // key. This insert succeeds only if id 35 is free at this point.
                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (35, 'EQUIPAMENTOS E MATERIAIS PERMANENTES VINCULADOS A CONVÊNIO', 123110122, 'M')";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110199',  NOME = 'OUTRAS MAQUINAS, APARELHOS, EQUIPAMENTOS E FERRAMENTAS'  WHERE NOME = 'MÁQUINAS, UTENSÍLIOS E EQUIPAMENTO DIVERSOS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110201'  WHERE NOME = 'EQUIPAMENTOS DE PROCESSAMENTO DE DADOS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (36, 'EQUIPAMENTOS DE TECNOLOGIA DA INFORMAÇÃO', 123110202, 'M')";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110301'  WHERE NOME = 'APARELHOS E UTENSÍLIOS DOMÉSTICOS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110302',  NOME = 'MAQUINAS E UTENSILIOS DE ESCRITORIO'  WHERE NOME = 'MÁQUINAS, INSTALAÇÕES E UTENSÍLIOS DE ESCRITÓRIO'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110303'  WHERE NOME = 'MOBILIÁRIO EM GERAL'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (37, 'UTENSILIOS EM GERAL', 123110304, 'M')";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110401'  WHERE NOME = 'BANDEIRAS, FLÂMULAS E INSÍGNIAS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110402'  WHERE NOME = 'COLEÇÕES E MATERIAIS BIBLIOGRÁFICOS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110403'  WHERE NOME = 'DISCOTECAS E FILMOTECAS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110404'  WHERE NOME = 'INSTRUMENTOS MUSICAIS E ARTÍSTICOS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110405'  WHERE NOME = 'EQUIPAMENTOS PARA ÁUDIO, VÍDEO E FOTO'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110406',  NOME = 'OBRAS DE ARTE E PECAS PARA EXPOSIÇÃO'  WHERE NOME = 'OBRAS DE ARTE E PEÇAS PARA EXPOSIÇÃO/MUSEU'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (38, 'OUTROS MATERIAIS CULTURAIS, EDUCACIONAIS E DE COMUNICAÇÃO', 123110499, 'M')";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110501',  NOME = 'VEICULOS EM GERAL'  WHERE NOME = 'VEÍCULOS DIVERSOS'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110503'  WHERE NOME = 'VEÍCULOS DE TRAÇÃO MECÂNICA'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110505'  WHERE NOME = 'EMBARCAÇÕES'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123110506'  WHERE NOME = 'AERONAVES'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (39, 'PECAS E CONJUNTOS DE REPOSIÇÃO', 123110600, 'M')";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (40, 'BENS MOVEIS EM ELABORAÇÃO', 123110701, 'M')";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (41, 'IMPORTAÇÕES EM ANDAMENTO', 123110702, 'M')";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (42, 'ESTOQUE INTERNO', 123110801, 'M')";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // Items and stock groups on group 30 are moved to the new group 42 before group 30
                // is deleted, so no reference to a removed group remains.
                sql = " UPDATE PATRIMONIO_TOMBAMENTO SET ID_GRUPO_SYRIRIA = 42  WHERE ID_GRUPO_SYRIRIA = 30";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = " UPDATE ESTOQUE_GRUPO SET ID_SUBGRUPO = 42  WHERE ID_SUBGRUPO = 30";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = " DELETE FROM PATRIMONIO_GRUPO_SYRIRIA WHERE ID_GRUPO_SYRIRIA = 30";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (43, 'ESTOQUE DE DISTRIBUIÇÃO', 123110802, 'M')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (44, 'BENS MÓVEIS A REPARAR', 123110803, 'M')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (45, 'BENS MÓVEIS EM REPARO', 123110804, 'M')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (46, 'SEMOVENTES', 123111000, 'M')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (47, 'BENS MOVEIS A CLASSIFICAR', 123119908, 'M')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // Groups 29 and 26 are folded into the catch-all group 48 the same way: first the
                // references in both tables, then the group rows themselves.
                sql = " UPDATE PATRIMONIO_TOMBAMENTO SET ID_GRUPO_SYRIRIA = 48 " +
                  " WHERE ID_GRUPO_SYRIRIA = 29";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = " UPDATE ESTOQUE_GRUPO SET ID_SUBGRUPO = 48 " +
                  " WHERE ID_SUBGRUPO = 29";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = " UPDATE PATRIMONIO_TOMBAMENTO SET ID_GRUPO_SYRIRIA = 48 " +
                  " WHERE ID_GRUPO_SYRIRIA = 26";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = " UPDATE ESTOQUE_GRUPO SET ID_SUBGRUPO = 48 " +
                  " WHERE ID_SUBGRUPO = 26";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // The ids are written as quoted strings, and Firebird converts them to the
                // column's type for the comparison.
                sql = " DELETE FROM PATRIMONIO_GRUPO_SYRIRIA WHERE ID_GRUPO_SYRIRIA IN('29', '26')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // From here on, immovable groups (TIPO 'I') are inserted with ids 49 to 86, while
                // existing ones found by name receive new codes and, in places, new names.
                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (49, 'IMOVEIS RESIDENCIAIS / COMERCIAIS', '123210201', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123210202'  WHERE NOME = 'EDIFÍCIOS'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123210203',  NOME = 'TERRENOS/GLEBAS'  WHERE NOME = 'TERRENOS'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (50, 'ARMAZENS/GALPOES/SILOS', '123210204', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (51, 'IMOVEIS DE USO EDUCACIONAL', '123210205', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (52, 'REPRESAS/ACUDES', '123210206', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (53, 'FAZENDAS, PARQUES E RESERVAS', '123210207', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (54, 'IMOVEIS DE USO RECREATIVO', '123210208', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (55, 'HOSPITAIS', '123210209', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (56, 'HOTEIS', '123210210', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (57, 'PORTOS/ESTALEIROS', '123210211', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (58, 'COMPLEXOS/FABRICAS/USINAS', '123210212', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (59, 'CEMITERIOS', '123210213', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (60, 'ESTACIONAMENTOS E GARAGENS', '123210214', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (61, 'LOJAS', '123210215', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123210216'  WHERE NOME = 'SALAS E ESCRITÓRIOS'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (62, 'ALFANDEGAS', '123210217', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (63, 'POSTOS DE FISCALIZAÇÃO', '123210218', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (64, 'OUTROS BENS IMOVEIS DE USO ESPECIAL', '123210298', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (65, 'EDIFICIOS - BENS DOMINICAIS', '123210401', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (66, 'APARTAMENTOS - BENS DOMINICAIS', '123210402', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (67, 'ARMAZENS - BENS DOMINICAIS', '123210403', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE PATRIMONIO_GRUPO_SYRIRIA SET ID_SYRIRIA = '123210404',  NOME = 'CASAS - BENS DOMINICAIS'  WHERE NOME = 'CASAS E APARTAMENTOS'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (68, 'CEMITERIOS - BENS DOMINICAIS', '123210405', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (69, 'GARAGENS E ESTACIONAMENTOS - BENS DOMINICAIS', '123210406', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (70, 'FAZENDAS - BENS DOMINICAIS', '123210407', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (71, 'GALPOES - BENS DOMINICAIS', '123210408', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (72, 'GLEBAS - BENS DOMINICAIS', '123210409', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (73, 'LOJAS - BENS DOMINICAIS', '123210410', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (74, 'SALAS - BENS DOMINICAIS', '123210411', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (75, 'TERRENOS - BENS DOMINICAIS', '123210412', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (76, 'LOTES - BENS DOMINICAIS', '123210413', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (77, 'GLEBAS URBANAS - BENS DOMINICAIS', '123210414', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (78, 'GLEBAS RURAIS - BENS DOMINICAIS', '123210415', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (79, 'OUTROS BENS DOMINICAIS', '123210499', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (80, 'RUAS', '123210501', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (81, 'PRACAS', '123210502', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (82, 'ESTRADAS', '123210503', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (83, 'PONTES', '123210504', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (84, 'VIADUTOS', '123210505', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (85, 'OUTROS BENS IMOVEIS DE USO COMUM DO POVO', '123210599', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, NOME, ID_SYRIRIA, TIPO) VALUES (86, 'OUTROS BENS IMOVEIS', '123219999', 'I')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                //ESTOQUE GRUPO
                sql = "UPDATE ESTOQUE_GRUPO_SYRIRIA SET ID_SYRIRIA = '115610100' WHERE ID_GRUPOAUDESP = 1";
                // Stock groups are matched by ID_GRUPOAUDESP 1 to 8 rather than by name, so these
                // updates do not depend on how the names are spelled.
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE ESTOQUE_GRUPO_SYRIRIA SET ID_SYRIRIA = '115610200' WHERE ID_GRUPOAUDESP = 2";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE ESTOQUE_GRUPO_SYRIRIA SET ID_SYRIRIA = '115610300' WHERE ID_GRUPOAUDESP = 3";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE ESTOQUE_GRUPO_SYRIRIA SET ID_SYRIRIA = '115610400' WHERE ID_GRUPOAUDESP = 4";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE ESTOQUE_GRUPO_SYRIRIA SET ID_SYRIRIA = '115610500' WHERE ID_GRUPOAUDESP = 5";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE ESTOQUE_GRUPO_SYRIRIA SET ID_SYRIRIA = '115610600' WHERE ID_GRUPOAUDESP = 6";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE ESTOQUE_GRUPO_SYRIRIA SET ID_SYRIRIA = '115610800' WHERE ID_GRUPOAUDESP = 7";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "UPDATE ESTOQUE_GRUPO_SYRIRIA SET ID_SYRIRIA = '115610700' WHERE ID_GRUPOAUDESP = 8";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // Runs only when id 35 was already taken at the check. Every tombamento now on 35
                // is moved to 48.
                if (limpo) {
                  sql = "UPDATE PATRIMONIO_TOMBAMENTO SET ID_GRUPO_SYRIRIA = 48  WHERE ID_GRUPO_SYRIRIA = 35";
                  System.out.println(sql);
                  conexao.createStatement().executeUpdate(sql);
                  conexao.commit();
                }
              }
            }

            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Another run of eventos.sql on bases that have CONTABIL_EVENTO13, followed by a
              // permission refresh.
              if (acesso.tabelaExiste("CONTABIL_EVENTO13"))
              {
                String sql = Util.lerTxt("/comum/basedados/sql/eventos.sql", getClass());
                Util.executarSQLbdLote(acesso ,sql, false);
              }
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Runs the vencimento view script each time the step runs.
              String sql = Util.lerTxt("/comum/basedados/sql/view_vencto_empenho.sql", getClass());
              Util.executarSQLbdLote(acesso ,sql, false);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = "";
              if (acesso.tabelaExiste("PATRIMONIO_TOMBAMENTO"))
              {
                // Overwrites ID_EXERCICIO of every item with the year of its DT_CADASTRO on every
                // run. An item with a null DT_CADASTRO gets a null exercise.
                sql = "UPDATE PATRIMONIO_TOMBAMENTO SET ID_EXERCICIO = EXTRACT(YEAR FROM DT_CADASTRO)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = "";
              // The depreciation base column is added once; its triggers and permissions are
              // refreshed in the same branch.
              if (!acesso.campoExiste("PATRIMONIO_TOMBAMENTO", "VL_BASE_DEPRECIACAO"))
              {
                sql = "ALTER TABLE PATRIMONIO_TOMBAMENTO ADD VL_BASE_DEPRECIACAO NUMERIC(15,2)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PATRIMONIO_TOMBAMENTO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = "";

              // Both generators are created without a check, each with its own commit.
              sql = "CREATE GENERATOR GEN_OP_OBN601_OB;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "CREATE GENERATOR GEN_CONTABIL_FINALIDADE;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // Only the table is tested, so the ALTER runs whenever CONTABIL_ORDEM_ITEM exists.
              if (acesso.tabelaExiste("CONTABIL_ORDEM_ITEM")) {
                sql = "ALTER TABLE CONTABIL_ORDEM_ITEM ADD ID_OB_OBN INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_ORDEM_ITEM");
              }

              if (!acesso.campoExiste("CONTABIL_DESPESA", "ID_FINALIDADE")) {
                sql = "ALTER TABLE CONTABIL_DESPESA ADD ID_FINALIDADE INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_DESPESA");
              }

              if (!acesso.tabelaExiste("CONTABIL_FINALIDADE_OBN ")) {
                // The primary key constraint is given the same name as the table.
                sql = "CREATE TABLE CONTABIL_FINALIDADE_OBN (\n"
                  + "  ID_FINALIDADE INTEGER NOT NULL,\n"
                  + "  CODIGO INTEGER,\n"
                  + "  ABREV VARCHAR(100),\n"
                  + "  FINALIDADE VARCHAR(300),\n"
                  + "  CONSTRAINT CONTABIL_FINALIDADE_OBN PRIMARY KEY (ID_FINALIDADE)\n"
                  + "  \n"
                  + "  );\n";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();


                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_FINALIDADE_OBN");
              }

              // The foreign key from CONTABIL_DESPESA.ID_FINALIDADE is added on every run, after
              // the column and the referenced table have been ensured above.
              sql = "ALTER TABLE CONTABIL_DESPESA ADD CONSTRAINT FK_CONTABIL_DESPESA1 FOREIGN KEY (ID_FINALIDADE) REFERENCES CONTABIL_FINALIDADE_OBN(ID_FINALIDADE);";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_DESPESA");

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = Util.lerTxt("/comum/basedados/sql/contabil_finalidade_obn.sql", getClass());
              Util.executarSQLbdLote(acesso, sql, false);

              // Sets the generator after the script has loaded the finalidade rows. In Firebird,
              // the next GEN_ID with step 1 then returns 32.
              sql = "SET GENERATOR GEN_CONTABIL_FINALIDADE TO 31";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Column, permissions and triggers are all inside the guard.
              if (!acesso.campoExiste("RCMS_PARAMETRO", "MENSAGEM_RODAPE"))
              {
                String sql = "ALTER TABLE RCMS_PARAMETRO ADD MENSAGEM_RODAPE VARCHAR(500);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "RCMS_PARAMETRO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = "";
              if (!acesso.tabelaExiste("PATRIMONIO_ENCERRAMENTO"))
              {
                // The table is created without a key; the primary key is added by a separate
                // statement below.
                sql = "CREATE TABLE PATRIMONIO_ENCERRAMENTO (" +
                    "  ID_ENCERRAMENTO  INTEGER NOT NULL," +
                    "  ANO              INTEGER," +
                    "  ID_SYRIRIA        VARCHAR(15)," +
                    "  NOME_SYRIRIA      VARCHAR(100)," +
                    "  PLACA            INTEGER," +
                    "  NOME_BEM         VARCHAR(100)," +
                    "  DT_CADASTRO      DATE," +
                    "  VL_FINAL         NUMERIC(15,2)," +
                    "  TIPO_SYRIRIA      CHAR(1)," +
                    "  DT_ENCERRAMENTO  DATE," +
                    "  USUARIO_ENCERRA  VARCHAR(50)," +
                    "  SETOR            VARCHAR(100)," +
                    "  CONSERVACAO      VARCHAR(20)" +
                    "); ";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // Runs outside the table check, so it executes even when the table already existed
              // before this step.
              sql = "ALTER TABLE PATRIMONIO_ENCERRAMENTO ADD CONSTRAINT PK_PATRIMONIO_ENCERRAMENTO PRIMARY KEY (ID_ENCERRAMENTO);";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PATRIMONIO_ENCERRAMENTO");

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Credor requirement flag on the receipt ficha, with triggers and permissions
              // refreshed only when it is added.
              if (!acesso.campoExiste("CONTABIL_FICHA_RECEITA", "EXIGE_CREDOR"))
              {
                String sql = "ALTER TABLE CONTABIL_FICHA_RECEITA ADD EXIGE_CREDOR VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_FICHA_RECEITA");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Reference requirement flag on CONTABIL_EVENTO, handled the same way as the ficha
              // flag.
              if (!acesso.campoExiste("CONTABIL_EVENTO", "REQUER_REFERENCIA"))
              {
                String sql = "ALTER TABLE CONTABIL_EVENTO ADD REQUER_REFERENCIA VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_EVENTO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Unguarded drop, committed before the new definition is created.
              String sql = "DROP VIEW SYRIRIA_CONCESSAO_CONVENIO;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // The fallback chains for CPF_CNPJ, ID_TIPO and ID_FORNECEDOR are the same as in the
              // previous rebuild, but this definition has no join to CONTABIL_PAGAMENTO pg. Only
              // the system user and PUBLIC with grant option are granted.
              sql = "CREATE VIEW SYRIRIA_CONCESSAO_CONVENIO (CPF_CNPJ, ID_TIPO, ID_PLANO_DEBITO, \n"
                  + "    ID_PLANO_CREDITO, ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, ID_FORNECEDOR, \n"
                  + "    ID_CONVENIO, DATA_CONCESSAO, MES, VALOR, ID_EXERCICIO, ID_TRIBUNAL, \n"
                  + "    NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO, TIPO, ID_LANCTO)\n"
                  + "AS   \n"
                  + "select\n"
                  + "coalesce(F.CPF_CNPJ, coalesce(ff.CPF_CNPJ, coalesce(fv.CPF_CNPJ, fd.CPF_CNPJ))) AS CPF_CNPJ,\n"
                  + "coalesce(F.ID_TIPO, coalesce(ff.ID_TIPO, coalesce(fv.ID_TIPO, fd.ID_TIPO))) AS ID_TIPO,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "coalesce(F.ID_FORNECEDOR, coalesce(ff.ID_FORNECEDOR, coalesce(fv.ID_FORNECEDOR, fd.ID_FORNECEDOR))) AS ID_FORNECEDOR,\n"
                  + "C.ID_CONVENIO,\n"
                  + "coalesce((select first 1 P.DATA from CONTABIL_PAGAMENTO P where P.ID_REGEMPENHO = E.ID_REGEMPENHO and ((EXTRACT(month from P.DATA) <= D.MES  and p.ID_EXERCICIO = d.ID_EXERCICIO) or p.ID_EXERCICIO < d.ID_EXERCICIO) and P.ANULACAO = 'N' order by P.ID_PAGTO desc),\n"
                  + "coalesce(v.DT_REFERENCIA, C.DT_VIGENCIA_INICIAL)) as DATA_CONCESSAO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join FORNECEDOR fd on fd.ID_FORNECEDOR = d.ID_FORNECEDOR and fd.ID_ORGAO = d.ID_ORGAO\n"
                  + "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE'\n"
                  + "left join FORNECEDOR ff on ff.ID_FORNECEDOR = ab.ID_FORNECEDOR and ff.ID_ORGAO = ab.ID_ORGAO\n"
                  + "left join CONTABIL_VARIACAO v on v.ID_VARIACAO = d.ID_LANCTO and d.TIPO = 'VAR'\n"
                  + "left join FORNECEDOR fv on fv.ID_FORNECEDOR = v.ID_FORNECEDOR and fv.ID_ORGAO = v.ID_ORGAO\n"
                  + "left join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = d.ID_REGEMPENHO\n"
                  + "left join FORNECEDOR f on f.ID_FORNECEDOR = e.ID_FORNECEDOR and f.ID_ORGAO = e.ID_ORGAO\n"
                  + "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = E.ID_CONVENIO and C.ID_ORGAO = E.ID_ORGAO and D.TIPO <> 'QCO' or D.TIPO = 'QCO' and D.ID_CONVENIO = C.ID_CONVENIO and C.ID_ORGAO = D.ID_ORGAO or (AB.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'ABE' and AB.ID_ORGAO = C.ID_ORGAO)\n"
                  + "or (V.ID_CONVENIO = C.ID_CONVENIO and D.TIPO = 'VAR' and V.ID_ORGAO = C.ID_ORGAO)\n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CONCESSAO_CONVENIO TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // One ALTER adds all six transfer columns together, and only USUARIO_CEDENTE is
              // tested as the guard.
              if (!acesso.campoExiste("PATRIMONIO_TRANSFERENCIA", "USUARIO_CEDENTE"))
              {
                String sql = "ALTER TABLE PATRIMONIO_TRANSFERENCIA ADD USUARIO_CEDENTE VARCHAR(70), " +
                  "ADD USUARIO_RECEBEDOR VARCHAR(70), ADD USUARIO_AUTORIZA VARCHAR(70), " +
                  "ADD ENVIADO CHAR(1), ADD RECEBIDO CHAR(1), ADD AUTORIZADO CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PATRIMONIO_TRANSFERENCIA");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The secondary sector column on the user table is added once, with triggers and
              // permissions in the same branch.
              if (!acesso.campoExiste("ADMINISTRACAO_USUARIO", "ID_SETOR_SECUNDARIO"))
              {
                String sql = "ALTER TABLE ADMINISTRACAO_USUARIO ADD ID_SETOR_SECUNDARIO INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "ADMINISTRACAO_USUARIO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // META_ANO1 guards all five goal columns, each added and committed in turn.
              if (!acesso.campoExiste("PPA_INDICADOR", "META_ANO1"))
              {
                String sql = "ALTER TABLE PPA_INDICADOR ADD META_ANO1  VARCHAR(10);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "ALTER TABLE PPA_INDICADOR ADD META_ANO2 VARCHAR(10);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "ALTER TABLE PPA_INDICADOR ADD META_ANO3 VARCHAR(10);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "ALTER TABLE PPA_INDICADOR ADD META_ANO4 VARCHAR(10);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "ALTER TABLE PPA_INDICADOR ADD TOTAL_META VARCHAR(10);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PPA_INDICADOR");
              }

              // ID_PROJETO guards the three link columns and the composite foreign key to
              // PPA_PROJETO, which is declared only after all three are committed.
              if (!acesso.campoExiste("PPA_INDICADOR", "ID_PROJETO"))
              {
                String sql = "ALTER TABLE PPA_INDICADOR ADD ID_PROJETO VARCHAR(10);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "ALTER TABLE PPA_INDICADOR ADD ID_PPA INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "ALTER TABLE PPA_INDICADOR ADD ID_ORGAO VARCHAR(8);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "ALTER TABLE PPA_INDICADOR ADD CONSTRAINT FK_PPA_INDICADOR1 FOREIGN KEY (ID_PROJETO,ID_PPA,ID_ORGAO) REFERENCES PPA_PROJETO(ID_PROJETO,ID_PPA,ID_ORGAO);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PPA_INDICADOR");
              }

              // PPA_PARAMETRO references PPA by ID_PPA, and its primary key constraint carries the
              // table's own name.
              if (!acesso.tabelaExiste("PPA_PARAMETRO"))
              {
                String sql = "CREATE TABLE PPA_PARAMETRO (\n" +
                    "ID_PPA_PARAMETRO INTEGER NOT NULL,\n" +
                    "ID_PPA INTEGER,\n" +
                    "UTILIZAR_IND_EXERCICIO CHAR(1),\n" +
                    "CONSTRAINT PPA_PARAMETRO  PRIMARY KEY (ID_PPA_PARAMETRO),\n" +
                    "CONSTRAINT FK_PPA_PARAMETRO FOREIGN KEY (ID_PPA) REFERENCES PPA(ID_PPA))";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                atualizarPermissoes(acesso);
              }

              // GENERATOR INDICADOR
              String sql = "CREATE GENERATOR GEN_PPA_INDICADOR;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // Aligns the new generator with the data. Example: max(ID_INDICADOR) = 12 sets it to
              // 13, and an empty table sets it to 1 because getInt reads the null max as 0.
              sql = "select max(ID_INDICADOR) from PPA_INDICADOR";
              ResultSet qry = conexao.createStatement().executeQuery(sql);
              if (qry.next())
              {
                sql = "SET GENERATOR GEN_PPA_INDICADOR TO " + (qry.getInt(1) + 1);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // GENERATOR PPA PARAMETRO
              sql = "CREATE GENERATOR GEN_ID_PPA_PARAMETRO;";
              // This generator's CREATE is committed only by the commit after atualizarPermissoes.
              conexao.createStatement().executeUpdate(sql);

              atualizarPermissoes(acesso);
              conexao.commit();
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("PATRIMONIO_MANUTENCAO", "TIPO"))
              {
                // All five maintenance columns are added in one ALTER, guarded by TIPO alone.
                String sql = "ALTER TABLE PATRIMONIO_MANUTENCAO ADD TIPO CHAR(1), ADD RESPONSAVEL VARCHAR(100), ADD ID_COMPRA INTEGER, ADD BO_NUM VARCHAR(20), ADD BO_DATA DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PATRIMONIO_MANUTENCAO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("CONTABIL_CONTA", "CONVENIO_OBN"))
              {
                String sql = "ALTER TABLE CONTABIL_CONTA ADD CONVENIO_OBN CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // Every existing account is marked 'S' once, right after the column appears. Later
                // runs skip the branch, so values changed afterwards are kept.
                sql = "update CONTABIL_CONTA set CONVENIO_OBN = 'S'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_CONTA");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (acesso.tabelaExiste("FORNECEDOR"))
              {
                // Runs whenever FORNECEDOR exists, with no column check, so each run sets E_MAIL
                // again for the organ's suppliers whose NOME matches the LIKE pattern.
                String sql = "UPDATE FORNECEDOR F \n" +
                  "SET F.E_MAIL = 'contato@fornecedor.example'\n" +
                  "WHERE F.NOME like '%EMPRESA_EXEMPLO%'\n" +
                  "AND F.ID_ORGAO = '020000'";
                System.out.println(sql);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FORNECEDOR");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("FORNECEDOR", "ENVIAR_EMAIL"))
              {
                String sql = "ALTER TABLE FORNECEDOR ADD ENVIAR_EMAIL CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // Only in the branch that adds the column, the matching suppliers of that organ
                // are set to 'S'; all other suppliers keep a null ENVIAR_EMAIL.
                sql = "UPDATE FORNECEDOR F \n" +
                  "SET F.ENVIAR_EMAIL = 'S'\n" +
                  "WHERE F.NOME like '%EMPRESA_EXEMPLO%'\n" +
                  "AND F.ID_ORGAO = '020000'";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FORNECEDOR");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Column, permissions and triggers of AGENDADOR_PROCESSO are all inside the guard.
              if (!acesso.campoExiste("AGENDADOR_PROCESSO", "FREQUENCIA_DIAS"))
              {
                String sql = "ALTER TABLE AGENDADOR_PROCESSO ADD FREQUENCIA_DIAS VARCHAR(7)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "AGENDADOR_PROCESSO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Same guarded column as in an earlier step, so once the column exists this step
              // does nothing.
              if (!acesso.campoExiste("AGENDADOR_PROCESSO", "FREQUENCIA_DIAS"))
              {
                String sql = "ALTER TABLE AGENDADOR_PROCESSO ADD FREQUENCIA_DIAS VARCHAR(7)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "AGENDADOR_PROCESSO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = "";
              if (!acesso.campoExiste("CONTABIL_DECRETO", "DT_PUBLICACAO"))
              {
                sql = "ALTER TABLE CONTABIL_DECRETO ADD DT_PUBLICACAO DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // Copies DATA into DT_PUBLICACAO for every decree on every run, overwriting any
              // publication date entered in the meantime.
              if (acesso.tabelaExiste("CONTABIL_DECRETO")) {
                sql = "UPDATE CONTABIL_DECRETO SET DT_PUBLICACAO = DATA";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_DECRETO");
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = "";
              // The two dates on CONTABIL_LEI are guarded separately, and triggers and permissions
              // are refreshed on every run.
              if (!acesso.campoExiste("CONTABIL_LEI", "DT_PUBLICACAO"))
              {
                sql = "ALTER TABLE CONTABIL_LEI ADD DT_PUBLICACAO DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              if (!acesso.campoExiste("CONTABIL_LEI", "DT_VIGENCIA"))
              {
                sql = "ALTER TABLE CONTABIL_LEI ADD DT_VIGENCIA DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_LEI");
            }
            finally
            {
              conexao.close();
            }
          }
        },

        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (acesso.tabelaExiste("FROTA_VIAGEM") && !acesso.campoExiste("FROTA_VIAGEM", "OBSERVACAO"))
              {
                // CHAR(1000) is fixed-width, so Firebird pads shorter observations with spaces.
                String sql = "ALTER TABLE FROTA_VIAGEM ADD OBSERVACAO CHAR(1000);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FROTA_VIAGEM");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (acesso.tabelaExiste("FROTA_CONSUMO") && !acesso.campoExiste("FROTA_CONSUMO", "ID_UNIDADE"))
              {
                String sql = "ALTER TABLE FROTA_CONSUMO ADD ID_UNIDADE INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // The foreign key to FROTA_UNIDADE is added in the same branch as its column,
                // after the column's commit.
                sql = "alter table FROTA_CONSUMO add constraint FK_FROTA_CONSUMO_5 " +
                  "foreign key (ID_UNIDADE)references FROTA_UNIDADE(ID_UNIDADE)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FROTA_CONSUMO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Table and column are both checked, so bases without the fleet module skip the
              // step.
              if (acesso.tabelaExiste("FROTA_CONFIGURACAO") && !acesso.campoExiste("FROTA_CONFIGURACAO", "CONSUMO_SETOR"))
              {
                String sql = "ALTER TABLE FROTA_CONFIGURACAO ADD CONSUMO_SETOR CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FROTA_CONFIGURACAO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (acesso.tabelaExiste("FROTA_TANQUE") && !acesso.campoExiste("FROTA_TANQUE", "ID_POSTO"))
              {
                String sql = "ALTER TABLE FROTA_TANQUE ADD ID_POSTO INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // The foreign key to FROTA_POSTO_ABASTECIMENTO follows the committed ID_POSTO
                // column in the same branch.
                sql = "alter table FROTA_TANQUE add constraint FK_FROTA_TANQUE_3 " +
                  "foreign key (ID_POSTO)references FROTA_POSTO_ABASTECIMENTO(ID_POSTO)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FROTA_CONSUMO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Receita and despesa previsions each get the same four columns in one ALTER,
              // guarded by ID_DECRETO on each table separately.
              if (!acesso.campoExiste("CONTABIL_PREVISAO_RECEITA", "ID_DECRETO"))
              {
                String sql = "ALTER TABLE CONTABIL_PREVISAO_RECEITA ADD ID_DECRETO VARCHAR(20),\n"
                    + "ADD ID_LEI VARCHAR(8), ADD ID_TIPOCRED INTEGER,ADD CREDITO_ADICIONAL INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_PREVISAO_RECEITA");
              }
              if (!acesso.campoExiste("CONTABIL_PREVISAO_DESPESA", "ID_DECRETO"))
              {
                String sql = "ALTER TABLE CONTABIL_PREVISAO_DESPESA ADD ID_DECRETO VARCHAR(20),\n"
                    + "ADD ID_LEI VARCHAR(8), ADD ID_TIPOCRED INTEGER,ADD CREDITO_ADICIONAL INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_PREVISAO_DESPESA");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.tabelaExiste("COMPRA_PARAMETRO_EMAIL"))
              {
                // The key (ID_ORGAO, ID_EXERCICIO) allows one e-mail configuration per organ and
                // exercise. The constraint named FK_COMPRA_PARAMETRO_EMAIL is that primary key.
                String sql = "CREATE TABLE COMPRA_PARAMETRO_EMAIL (\n"
                    + "SERVIDOR_SMTP VARCHAR(50),\n"
                    + "EMAIL VARCHAR(100),\n"
                    + "PORTA INTEGER,\n"
                    + "TIPO_CRIPTOGRAFIA INTEGER,\n"
                    + "REQUER_AUTENTICACAO CHAR(1),\n"
                    + "USUARIO VARCHAR(100),\n"
                    + "SENHA VARCHAR(100),\n"
                    + "ID_EXERCICIO INTEGER,\n"
                    + "ID_ORGAO VARCHAR(8),\n"
                    + "ATIVO CHAR(1),\n"
                    + "CONSTRAINT FK_COMPRA_PARAMETRO_EMAIL PRIMARY KEY(ID_ORGAO, ID_EXERCICIO));";

                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "COMPRA_PARAMETRO_EMAIL");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = "";
              if (!acesso.campoExiste("CONTABIL_VARIACAO", "ID_REGDESPESA"))
              {
                sql = "ALTER TABLE CONTABIL_VARIACAO ADD ID_REGDESPESA INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              if (!acesso.campoExiste("CONTABIL_EVENTO", "REQUER_DESPESA"))
              {
                sql = "ALTER TABLE CONTABIL_EVENTO ADD REQUER_DESPESA VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              // Permissions and the triggers of both tables are refreshed on every run, whether or
              // not any column was added.
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_VARIACAO");
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_EVENTO");
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The printed-copy flag on CONTABIL_CHEQUE is added once, with triggers and
              // permissions in the same branch.
              if (!acesso.campoExiste("CONTABIL_CHEQUE", "COPIA_IMPRESSA"))
              {
                String sql = "ALTER TABLE CONTABIL_CHEQUE ADD COPIA_IMPRESSA CHAR(1)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_CHEQUE");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // All twelve real-estate columns are added in one ALTER guarded by MATRICULA alone,
              // and only when the tombamento table exists.
              if (acesso.tabelaExiste("PATRIMONIO_TOMBAMENTO") && !acesso.campoExiste("PATRIMONIO_TOMBAMENTO", "MATRICULA"))
              {
                String sql = "ALTER TABLE PATRIMONIO_TOMBAMENTO ADD MATRICULA VARCHAR(20), " +
                  "ADD ENDERECO VARCHAR(100), " +
                  "ADD NUMERO VARCHAR(5), " +
                  "ADD BAIRRO               VARCHAR(60), " +
                  "ADD COMPLEMENTO          VARCHAR(200), " +
                  "ADD TOPOGRAFIA           VARCHAR(50), " +
                  "ADD AREA_TERRENO         NUMERIC(9,2), " +
                  "ADD AREA_CONSTRUIDA      NUMERIC(9,2), " +
                  "ADD DT_CONSTRUCAO        DATE, " +
                  "ADD VL_CONSTRUCAO        NUMERIC(18,2), " +
                  "ADD DT_TERRENO           DATE, " +
                  "ADD VL_TERRENO           NUMERIC(18,2)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PATRIMONIO_TOMBAMENTO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The authorization date on RCMS is added once, with triggers and permissions in the
              // same branch.
              if (!acesso.campoExiste("RCMS", "DATA_AUTORIZACAO"))
              {
                String sql = "ALTER TABLE RCMS ADD DATA_AUTORIZACAO DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "RCMS");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("CONTABIL_ADIANTAMENTO", "PARECER"))
              {
                String sql = "ALTER TABLE CONTABIL_ADIANTAMENTO ADD PARECER VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_ADIANTAMENTO");
              }

              if (!acesso.campoExiste("EXERCICIO", "LEI_ADIANTAMENTO"))
              {
                String sql = "ALTER TABLE EXERCICIO ADD LEI_ADIANTAMENTO VARCHAR(30);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // COMUNICADO_NUMERO is checked only inside the LEI_ADIANTAMENTO branch, so it can
                // be added only in the same run that adds LEI_ADIANTAMENTO.
                if (!acesso.campoExiste("EXERCICIO", "COMUNICADO_NUMERO"))
                {
                  sql = "ALTER TABLE EXERCICIO ADD COMUNICADO_NUMERO VARCHAR(30);";
                  conexao.createStatement().executeUpdate(sql);
                  conexao.commit();
                }

                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "EXERCICIO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("CONTABIL_CONTRATO", "DT_INICIO_CRONOGRAMA"))
              {
                // The four schedule and guarantee dates are added in one ALTER guarded by
                // DT_INICIO_CRONOGRAMA.
                String sql = "ALTER TABLE CONTABIL_CONTRATO ADD DT_INICIO_CRONOGRAMA DATE, "
                    + "ADD DT_FINAL_CRONOGRAMA DATE, "
                    + "ADD DT_INICIAL_CAUCAO DATE, "
                    + "ADD DT_FINAL_CAUCAO DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_CONTRATO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Unguarded drop of the transfer-schedule view, committed before it is re-created.
              String sql = "DROP VIEW SYRIRIA_CRON_TRANSF_FINAN;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // MES_TRANSF is the prevision's month, or else the entry's. For 'TRB' entries,
              // ORIGEM and DESTINO come from the bank transfer's organs, and otherwise from the
              // prevision's concessor and recebedor. When those are null, they fall back to the
              // payment's organ and the organ of the extra ficha's account.
              sql = "CREATE VIEW SYRIRIA_CRON_TRANSF_FINAN (ID_PLANO_DEBITO, ID_PLANO_CREDITO, ID_REGPLANO_DEBITO, "
                  + "ID_REGPLANO_CREDITO, MES_TRANSF, ORIGEM, DESTINO, ID_RECURSO, ID_APLICACAO, ENTIDADE, MES, VALOR, "
                  + "ID_EXERCICIO, ID_TRIBUNAL, NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO)\n"
                  + "AS \n"
                  + "select\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "coalesce(PT.MES, D.MES) as MES_TRANSF,\n"
                  + "coalesce(case when D.TIPO = 'TRB' then O.ID_TRIBUNAL else O2.ID_TRIBUNAL end, O3.ID_TRIBUNAL) as ORIGEM,\n"
                  + "coalesce(case when D.TIPO = 'TRB' then DE.ID_TRIBUNAL else DE2.ID_TRIBUNAL end, DE3.ID_TRIBUNAL) as DESTINO,\n"
                  + "case coalesce(D.ID_RECURSO, '') when '' then '01' else substring(D.ID_RECURSO from 1 for 2) end as ID_RECURSO,\n"
                  + "case coalesce(D.ID_APLICACAO, '') when '' then '1100' else substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as BIGINT) end as ID_APLICACAO,\n"
                  + "EN.ID_TRIBUNAL as ENTIDADE,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                  + "left join CONTABIL_PREVISAO_TRANSFERE PT on PT.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = PT.TIPO_TRANSFERE\n"
                  + "left join CONTABIL_PAGAMENTO PG on PG.ID_PAGTO = D.ID_LANCTO and D.TIPO in ('PGE', 'PEA')\n"
                  + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                  + "left join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO and FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA\n"
                  + "left join CONTABIL_ORGAO O3 on PG.ID_ORGAO = O3.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO DE3 on FE.ID_ORGAO_CONTA = DE3.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO O on TB.ID_ORIGEM = O.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO DE on TB.ID_DESTINO = DE.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO O2 on PT.ID_CONCESSOR = O2.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO DE2 on PT.ID_RECEBEDOR = DE2.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO EN on EN.ID_ORGAO = D.ID_ORGAO\n"
                  + "where D.TIPO <> 'GEN';";
              // ID_RECURSO defaults to '01' and ID_APLICACAO to '1100' when empty. Otherwise
              // ID_APLICACAO is characters 3 to 5 followed by characters 6 to 9 cast to BIGINT,
              // which drops leading zeros: '123450012' gives '345' and 12, that is '34512'.
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CRON_TRANSF_FINAN TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CRON_TRANSF_FINAN TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CRON_TRANSF_FINAN TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Unguarded drop of the receipt-prevision view.
              String sql = "DROP VIEW SYRIRIA_PREVISAO_REC_ORC;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // ID_RECEITA keeps its first eight characters, and ID_APLICACAO uses the same cast
              // as the transfer view, here to INTEGER. DATA is a month number, taken from the
              // receipt's reference date, then the variation's, then the prevision's MES.
              sql = "CREATE VIEW SYRIRIA_PREVISAO_REC_ORC (ID_TRIBUNAL, ID_RECEITA, ID_RECURSO, ID_APLICACAO, DATA, "
                  + "ID_PLANO_DEBITO, ID_PLANO_CREDITO, ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, NATUREZA_DEBITO, "
                  + "NATUREZA_CREDITO, MES, VALOR, TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO)\n"
                  + "AS \n"
                  + "select\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "substring(D.ID_RECEITA from 1 for 8) as ID_RECEITA,\n"
                  + "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n"
                  + "substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as INTEGER) as ID_APLICACAO,\n"
                  + "coalesce(extract(month from LR.DT_REFERENCIA), extract(month from V.DT_REFERENCIA), pr.MES) as DATA,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.ID_EXERCICIO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n"
                  + "left join CONTABIL_PREVISAO_RECEITA pr on pr.ID_PREVISAO = d.ID_LANCTO and  d.TIPO = pr.TIPO_PREVISAO\n"
                  + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and  D.TIPO = 'VAR' \n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_PREVISAO_REC_ORC TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_PREVISAO_REC_ORC TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_PREVISAO_REC_ORC TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("CONTABIL_PREVISAO_RECEITA", "MES_REFERENCIA"))
              {
                String sql = "ALTER TABLE CONTABIL_PREVISAO_RECEITA ADD MES_REFERENCIA INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              // Copies MES into MES_REFERENCIA for every row whenever the step runs, not only when
              // the column is new.
              if (acesso.tabelaExiste("CONTABIL_PREVISAO_RECEITA"))
              {
                String sql = "UPDATE CONTABIL_PREVISAO_RECEITA SET MES_REFERENCIA = MES";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              atualizarPermissoes(acesso);
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_PREVISAO_RECEITA");
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = "DROP VIEW SYRIRIA_CRON_TRANSF_FINAN;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // Identical to the earlier rebuild except MES_TRANSF, which now takes the month of
              // D.DT_PREVISAO before D.MES. PT is still joined for ORIGEM and DESTINO.
              sql = "CREATE VIEW SYRIRIA_CRON_TRANSF_FINAN (ID_PLANO_DEBITO, ID_PLANO_CREDITO, ID_REGPLANO_DEBITO, "
                  + "ID_REGPLANO_CREDITO, MES_TRANSF, ORIGEM, DESTINO, ID_RECURSO, ID_APLICACAO, ENTIDADE, MES, VALOR, "
                  + "ID_EXERCICIO, ID_TRIBUNAL, NATUREZA_DEBITO, NATUREZA_CREDITO, ID_ORGAO)\n"
                  + "AS \n"
                  + "select\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "coalesce(extract(month from D.DT_PREVISAO), D.MES) as MES_TRANSF,\n"
                  + "coalesce(case when D.TIPO = 'TRB' then O.ID_TRIBUNAL else O2.ID_TRIBUNAL end, O3.ID_TRIBUNAL) as ORIGEM,\n"
                  + "coalesce(case when D.TIPO = 'TRB' then DE.ID_TRIBUNAL else DE2.ID_TRIBUNAL end, DE3.ID_TRIBUNAL) as DESTINO,\n"
                  + "case coalesce(D.ID_RECURSO, '') when '' then '01' else substring(D.ID_RECURSO from 1 for 2) end as ID_RECURSO,\n"
                  + "case coalesce(D.ID_APLICACAO, '') when '' then '1100' else substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as BIGINT) end as ID_APLICACAO,\n"
                  + "EN.ID_TRIBUNAL as ENTIDADE,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_TRANSF_BANCARIA TB on TB.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = 'TRB'\n"
                  + "left join CONTABIL_PREVISAO_TRANSFERE PT on PT.ID_TRANSFERE = D.ID_LANCTO and D.TIPO = PT.TIPO_TRANSFERE\n"
                  + "left join CONTABIL_PAGAMENTO PG on PG.ID_PAGTO = D.ID_LANCTO and D.TIPO in ('PGE', 'PEA')\n"
                  + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                  + "left join CONTABIL_FICHA_EXTRA FE on FE.ID_EXTRA = E.ID_EXTRA and FE.ID_ORGAO = E.ID_ORGAO and FE.ID_EXERCICIO = E.ID_EXERCICIO and FE.TIPO_FICHA = E.TIPO_FICHA\n"
                  + "left join CONTABIL_ORGAO O3 on PG.ID_ORGAO = O3.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO DE3 on FE.ID_ORGAO_CONTA = DE3.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO O on TB.ID_ORIGEM = O.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO DE on TB.ID_DESTINO = DE.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO O2 on PT.ID_CONCESSOR = O2.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO DE2 on PT.ID_RECEBEDOR = DE2.ID_ORGAO\n"
                  + "left join CONTABIL_ORGAO EN on EN.ID_ORGAO = D.ID_ORGAO\n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CRON_TRANSF_FINAN TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CRON_TRANSF_FINAN TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CRON_TRANSF_FINAN TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              String sql = "DROP VIEW SYRIRIA_PREVISAO_REC_ORC;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // In this rebuild the last fallback for DATA is the month of D.DT_PREVISAO instead
              // of the prevision's MES.
              sql = "CREATE VIEW SYRIRIA_PREVISAO_REC_ORC (ID_TRIBUNAL, ID_RECEITA, ID_RECURSO, ID_APLICACAO, DATA, "
                  + "ID_PLANO_DEBITO, ID_PLANO_CREDITO, ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, NATUREZA_DEBITO, "
                  + "NATUREZA_CREDITO, MES, VALOR, TIPO, ID_LANCTO, ID_ORGAO, ID_EXERCICIO)\n"
                  + "AS \n"
                  + "select\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "substring(D.ID_RECEITA from 1 for 8) as ID_RECEITA,\n"
                  + "substring(D.ID_RECURSO from 1 for 2) as ID_RECURSO,\n"
                  + "substring(D.ID_APLICACAO from 3 for 3) || cast(substring(D.ID_APLICACAO from 6 for 4) as INTEGER) as ID_APLICACAO,\n"
                  + "coalesce(extract(month from LR.DT_REFERENCIA), extract(month from V.DT_REFERENCIA), extract(month from D.DT_PREVISAO)) as DATA,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.ID_EXERCICIO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and LR.TIPO = D.TIPO\n"
                  + "left join CONTABIL_PREVISAO_RECEITA pr on pr.ID_PREVISAO = d.ID_LANCTO and  d.TIPO = pr.TIPO_PREVISAO\n"
                  + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and  D.TIPO = 'VAR' \n"
                  + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_PREVISAO_REC_ORC TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_PREVISAO_REC_ORC TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_PREVISAO_REC_ORC TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The drop is unguarded and written on the same line as its execution; it is
              // committed before the create.
              String
                  sql = "DROP VIEW SYRIRIA_CREDOR_FORNECEDOR;";  conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              // Supplier fields come from the contract's supplier (F_) first and the entry's own
              // supplier (F) second. The contract is found through the empenho for 'LEO', 'LOA',
              // 'PGO', 'PGR', 'POA' and 'PRA', through the variation for 'VAR', the abertura for
              // 'ABE', the entry for 'RET', and the receipt entry for 'REO' and 'ROA'.
              sql = "CREATE VIEW SYRIRIA_CREDOR_FORNECEDOR (ID_LANCTO, TIPO, NATUREZA_DEBITO, NATUREZA_CREDITO, "
                    + "ID_TRIBUNAL, CPF_CNPJ, ID_TIPO, ID_FORNECEDOR, ID_REGPLANO_DEBITO, ID_REGPLANO_CREDITO, "
                    + "ID_PLANO_DEBITO, ID_PLANO_CREDITO, MES, VALOR, ID_ORGAO, ID_EXERCICIO)\n"
                    + "AS  \n"
                    + "select D.ID_LANCTO, D.TIPO, case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO, case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO, O.ID_TRIBUNAL, coalesce(F_.CPF_CNPJ, F.CPF_CNPJ) as CPF_CNPJ,\n"
                    + "coalesce(F_.ID_TIPO, F.ID_TIPO) as ID_TIPO,\n"
                    + "coalesce(F_.ID_FORNECEDOR, F.ID_FORNECEDOR) as ID_FORNECEDOR,\n"
                    + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                    + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                    + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                    + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                    + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                    + "D.VALOR,\n"
                    + "D.ID_ORGAO,\n"
                    + "D.ID_EXERCICIO\n"
                    + "from CONTABIL_DIARIO D\n"
                    + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                    + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                    + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                    + "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO\n"
                    + "left join CONTABIL_ABERTURA AB on AB.ID_ABERTURA = D.ID_LANCTO and D.TIPO = 'ABE' and AB.ID_EXERCICIO = D.ID_EXERCICIO\n"
                    + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"
                    + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                    + "left join CONTABIL_LANCTO_RECEITA LR on LR.ID_LANCTO = D.ID_LANCTO and D.TIPO = LR.TIPO and LR.TIPO IN ('REO', 'ROA')\n"
                    + "left join CONTABIL_CONTRATO C on C.ID_ORGAO = D.ID_ORGAO \n"
                    + "and ((E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LEO') or (E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'LOA') \n"
                    + "or (E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PGO') or (E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PGR') \n"
                    + "or (E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'POA') or (E.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'PRA') \n"
                    + "or (V.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'VAR') or (AB.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'ABE') or (d.ID_CONTRATO = C.ID_CONTRATO and D.TIPO = 'RET') \n"
                    + "or (LR.ID_CONTRATO = C.ID_CONTRATO and D.TIPO IN ('REO', 'ROA')))\n"
                    + "left join FORNECEDOR F_ on F_.ID_FORNECEDOR = C.ID_FORNECEDOR and F_.ID_ORGAO = C.ID_ORGAO\n"
                    + "where D.TIPO <> 'GEN';";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CREDOR_FORNECEDOR TO  \"USUARIO_SISTEMA\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CREDOR_FORNECEDOR TO  \"PUBLIC\" WITH GRANT OPTION;";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_CREDOR_FORNECEDOR TO  \"PUBLIC\";";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The period column on RCMS is added once, with triggers and permissions in the same
              // branch.
              if (!acesso.campoExiste("RCMS", "PERIODO"))
              {
                String sql = "ALTER TABLE RCMS ADD PERIODO VARCHAR(50);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "RCMS");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The menu table and its generator are created together, only when the table is
              // missing.
              if (!acesso.tabelaExiste("CONSULTA_MENU"))
              {
                String sql = "CREATE TABLE CONSULTA_MENU (\n"
                    + "ID_CONSULTA_MENU INTEGER NOT NULL,\n"
                    + "NOME VARCHAR(50),\n"
                    + "ID_APLICATIVO VARCHAR(20),\n"
                    + "CONSTRAINT PK_CONSULTA_MENU PRIMARY KEY (ID_CONSULTA_MENU));";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONSULTA_MENU");

                // Generator
                sql = "CREATE GENERATOR GEN_CONSULTA_MENU;";

                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONSULTA_MENU");
              }
              // ID_APLICATIVO guards both new columns, added in one ALTER, and the foreign key to
              // CONSULTA_MENU, declared after their commit.
              if (!acesso.campoExiste("CONSULTA_PERSONALIZADA", "ID_APLICATIVO"))
              {
                String sql = "ALTER TABLE CONSULTA_PERSONALIZADA ADD ID_APLICATIVO VARCHAR(20)"
                    + ", add ID_CONSULTA_MENU INTEGER";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONSULTA_PERSONALIZADA");

                sql = "ALTER TABLE CONSULTA_PERSONALIZADA ADD CONSTRAINT FK_CONSULTA_PERSONALIZADA FOREIGN KEY (ID_CONSULTA_MENU) REFERENCES CONSULTA_MENU(ID_CONSULTA_MENU);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONSULTA_PERSONALIZADA");
              }

              // Runs every time, so every saved query is set to 'CONTABIL', whatever application
              // it was tied to before.
              String sql = "UPDATE CONSULTA_PERSONALIZADA SET ID_APLICATIVO = 'CONTABIL'";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              atualizarPermissoes(acesso);

              // Created without a check, then aligned to max(ID_CONSULTA) + 1 in the same way as
              // the other generators set from data.
              sql = "CREATE GENERATOR GEN_CONSULTA_PERSONALIZADA";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();

              atualizarPermissoes(acesso);

              sql = "SELECT MAX(ID_CONSULTA) FROM CONSULTA_PERSONALIZADA";
              ResultSet qry = conexao.createStatement().executeQuery(sql);
              if (qry.next())
              {
                sql = "SET GENERATOR GEN_CONSULTA_PERSONALIZADA TO " + (qry.getInt(1) + 1);
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Remove a constraint UQ_CONTABIL_EVENTO, caso exista
              String sql = "select * \n"
                  + "from rdb$relation_constraints\n"
                  + "where rdb$constraint_name = 'UQ_CONTABIL_EVENTO'";
              // Looks the constraint up by name in rdb$relation_constraints, so the drop runs only
              // when the constraint exists and a second run does nothing.
              ResultSet qry = conexao.createStatement().executeQuery(sql);
              if (qry.next())
              {
                sql = "alter table contabil_evento DROP CONSTRAINT UQ_CONTABIL_EVENTO";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
          // Works through acesso.executarSQLbd instead of an explicit transaction. Triggers are
          // rebuilt whenever the table exists, even when the column was already there.
          if (acesso.tabelaExiste("LICITACAO_CONFIGURACAO"))
          {
            if (!acesso.campoExiste("LICITACAO_CONFIGURACAO", "ORDER_CLASSIFICACAO"))
            {
              String sql = "alter table LICITACAO_CONFIGURACAO add ORDER_CLASSIFICACAO INTEGER";
              acesso.executarSQLbd(sql);
            }
            UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "LICITACAO_CONFIGURACAO");
          }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            // Same shape as the previous step, for the internal code column on
            // PATRIMONIO_TOMBAMENTO.
            if (acesso.tabelaExiste("PATRIMONIO_TOMBAMENTO"))
            {
              if (!acesso.campoExiste("PATRIMONIO_TOMBAMENTO", "CODIGO_INTERNO"))
              {
                String sql = "alter table PATRIMONIO_TOMBAMENTO add CODIGO_INTERNO INTEGER";
                acesso.executarSQLbd(sql);
              }
              UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "PATRIMONIO_TOMBAMENTO");
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Contract-registration requirement flag on CONTABIL_EVENTO; a later step fills it
              // for one exercise.
              if (!acesso.campoExiste("CONTABIL_EVENTO", "REQUER_CAD_CONTRATO"))
              {
                String sql = "ALTER TABLE CONTABIL_EVENTO ADD REQUER_CAD_CONTRATO VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_EVENTO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The unblocking date on RCMS is added once, with triggers and permissions in the
              // same branch.
              if (!acesso.campoExiste("RCMS", "DT_DESBLOQUEIO"))
              {
                String sql = "ALTER TABLE RCMS ADD DT_DESBLOQUEIO DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "RCMS");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The retention flag on receipt entries is added once, with triggers and permissions
              // in the same branch.
              if (!acesso.campoExiste("CONTABIL_LANCTO_RECEITA", "RETENCAO"))
              {
                String sql = "ALTER TABLE CONTABIL_LANCTO_RECEITA ADD RETENCAO VARCHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_LANCTO_RECEITA");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Table and column are both checked, so bases without FROTA_VEICULO skip the step.
              if (acesso.tabelaExiste("FROTA_VEICULO") && !acesso.campoExiste("FROTA_VEICULO", "DT_AQUISICAO"))
              {
                String sql = "ALTER TABLE FROTA_VEICULO ADD DT_AQUISICAO DATE;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FROTA_VEICULO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The generator is created only when no generator of that name is recorded yet.
              ResultSet qryGen = conexao.createStatement().executeQuery(
                  "select 1 from rdb$generators where rdb$generator_name = 'GEN_CONTABIL_DECRETO'");
              boolean generatorExiste = qryGen.next();
              qryGen.getStatement().close();
              if (!generatorExiste) {
                String sql = "CREATE GENERATOR GEN_CONTABIL_DECRETO";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);

                // The law row is inserted only in the branch that creates the generator, so it is
                // added at most once per base.
                sql = "insert into contabil_lei (id_lei, data) values ('0001', '01/01/2013')";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Column, triggers and the foreign key to EXERCICIO are added in sequence, each
              // committed before the next.
              if (!acesso.campoExiste("CONTABIL_DESPESA", "ID_EXERCICIO"))
              {
                String sql = "ALTER TABLE CONTABIL_DESPESA ADD ID_EXERCICIO INTEGER";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_DESPESA");
                sql = "ALTER TABLE CONTABIL_DESPESA ADD CONSTRAINT FK_CONTABIL_DESPESA_EXERCICIO "
                  + "FOREIGN KEY (ID_EXERCICIO) REFERENCES EXERCICIO(ID_EXERCICIO);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_DESPESA");
              }
              // Sets the same fixed exercise on every despesa row on every run. The foreign key
              // added above accepts this only if that exercise exists in EXERCICIO.
              String sql = "UPDATE CONTABIL_DESPESA SET ID_EXERCICIO = 2013";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              atualizarPermissoes(acesso);

              if (!acesso.campoExiste("CONTABIL_RECEITA", "ID_EXERCICIO"))
              {
                sql = "ALTER TABLE CONTABIL_RECEITA ADD ID_EXERCICIO INTEGER";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_RECEITA");
                sql = "ALTER TABLE CONTABIL_RECEITA ADD CONSTRAINT FK_CONTABIL_RECEITA_EXERCICIO "
                  + "FOREIGN KEY (ID_EXERCICIO) REFERENCES EXERCICIO(ID_EXERCICIO);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_RECEITA");
              }
              // Same treatment for CONTABIL_RECEITA, which also ends with every row set to the
              // fixed exercise.
              sql = "UPDATE CONTABIL_RECEITA SET ID_EXERCICIO = 2013";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
              atualizarPermissoes(acesso);
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
//          Atualiza versão mínima
          @Override
          protected boolean getAcessoExclusivo() {
            return true;
          }

          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The three updates share one commit, so the minimum version changes for all three
              // systems or for none.
              String sql = "update VERSAO set MIN_VERSAO = 140101 where SISTEMA = 'CONTABIL'";
              conexao.createStatement().executeUpdate(sql);
              sql = "update VERSAO set MIN_VERSAO = 140101 where SISTEMA = 'COMPRA'";
              conexao.createStatement().executeUpdate(sql);
              sql = "update VERSAO set MIN_VERSAO = 140101 where SISTEMA = 'RCMS'";
              conexao.createStatement().executeUpdate(sql);
              conexao.commit();
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
//          Incluir parâmetro para definir se valida PIS
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The PASEP validation flag is added only when COMPRA_PARAMETRO exists and still
              // lacks it.
              if (acesso.tabelaExiste("COMPRA_PARAMETRO") &&
                  !acesso.campoExiste("COMPRA_PARAMETRO", "VALIDAR_PASEP")) {
                String sql = "ALTER TABLE COMPRA_PARAMETRO ADD VALIDAR_PASEP CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "COMPRA_PARAMETRO");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The new column starts as a copy of ID_REGRECEITA. The copy is made only when the
              // column is added, so later changes to either column are not mirrored.
              if (!acesso.campoExiste("CONTABIL_RECEITA", "ID_REGRECEITA14")) {
                String sql = "ALTER TABLE CONTABIL_RECEITA ADD ID_REGRECEITA14 INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "UPDATE CONTABIL_RECEITA SET ID_REGRECEITA14 = ID_REGRECEITA";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }

              // Same one-time copy for the despesa key, into ID_REGDESPESA14.
              if (!acesso.campoExiste("CONTABIL_DESPESA", "ID_REGDESPESA14")) {
                String sql = "ALTER TABLE CONTABIL_DESPESA ADD ID_REGDESPESA14 INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                sql = "UPDATE CONTABIL_DESPESA SET ID_REGDESPESA14 = ID_REGDESPESA";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // The foreign key FK_FROTA_TANQUE_5 to FROTA_UNIDADE follows the committed column,
              // and then FROTA_TANQUE's triggers are rebuilt.
              if (acesso.tabelaExiste("FROTA_TANQUE") && !acesso.campoExiste("FROTA_TANQUE", "ID_UNIDADE"))
              {
                String sql = "ALTER TABLE FROTA_TANQUE ADD ID_UNIDADE INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                sql = "alter table FROTA_TANQUE add constraint FK_FROTA_TANQUE_5 " +
                  "foreign key (ID_UNIDADE)references FROTA_UNIDADE(ID_UNIDADE)";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FROTA_TANQUE");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            // Same SYSDBA pattern as the grant loop: the password is obtained through the ordinary
            // connection, then a cloned Acesso logged in as SYSDBA performs the drop, the create
            // and the grant.
            final Acesso aSysdba = acesso.clone();
            final Connection conexao = acesso.novaTransacao();
            String sysdbaPassword;
            try {
              sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, conexao, (Frame) null);
            }
            finally {
              conexao.close();
            }

            Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);

            final Connection conexao2 = aSysdba.novaTransacao();
            try {
              String sql = "DROP VIEW SYRIRIA_PAGTO_EMPENHO;";
              conexao2.createStatement().executeUpdate(sql);
              conexao2.commit();

              // DATA is the latest non-annulled payment of the empenho up to the entry's month or
              // from an earlier exercise. Otherwise it is the latest non-annulled liquidation with
              // the same limits, measured by calendar year. Failing both, it is the variation's
              // DATA.
              sql = "CREATE VIEW SYRIRIA_PAGTO_EMPENHO(\n"
                  + "  NATUREZA_DEBITO,\n"
                  + "  NATUREZA_CREDITO,\n"
                  + "  ID_REGPLANO_DEBITO,\n"
                  + "  ID_REGPLANO_CREDITO,\n"
                  + "  ID_PLANO_DEBITO,\n"
                  + "  ID_PLANO_CREDITO,\n"
                  + "  ID_TRIBUNAL,\n"
                  + "  ID_EMPENHO,\n"
                  + "  DATA,\n"
                  + "  ID_ORGAO,\n"
                  + "  UE,\n"
                  + "  UO,\n"
                  + "  ID_EXERCICIO_EMPENHO,\n"
                  + "  ID_EXERCICIO,\n"
                  + "  MES,\n"
                  + "  VALOR)\n"
                  + "AS\n"
                  + "select\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "E.ID_EMPENHO,\n"
                  + "coalesce(\n"
                  + "(select first 1 P.DATA from CONTABIL_PAGAMENTO P where P.ID_REGEMPENHO = E.ID_REGEMPENHO and ((EXTRACT(month from P.DATA) <= D.MES and p.ID_EXERCICIO = d.ID_EXERCICIO) or p.ID_EXERCICIO < d.ID_EXERCICIO) and P.ANULACAO = 'N' order by P.ID_PAGTO desc), \n"
                  + "(select first 1 L.DATA from CONTABIL_LIQUIDACAO L where L.ID_REGEMPENHO = E.ID_REGEMPENHO and ((EXTRACT(month from L.DATA) <= D.MES and EXTRACT(year from L.DATA) = d.ID_EXERCICIO) or EXTRACT(year from L.DATA) < d.ID_EXERCICIO) and L.ANULACAO = 'N' order by L.ID_LIQUIDACAO desc), V.DATA)\n"
                  + " as DATA,\n"
                  + "D.ID_ORGAO,\n"
                  + "UE.ID_TRIBUNAL as UE,\n"
                  + "UO.ID_TRIBUNAL as UO,\n"
                  + "E.ID_EXERCICIO as ID_EXERCICIO_EMPENHO,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = D.ID_REGEMPENHO\n"
                  + "left join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = D.ID_FICHA and FD.ID_ORGAO = D.ID_ORGAO and FD.ID_EXERCICIO = D.ID_EXERCICIO_FICHA\n"
                  + "left join CONTABIL_UNIDADE UE on UE.ID_UNIDADE = FD.ID_UNIDADE and UE.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                  + "left join CONTABIL_UNIDADE UO on UO.ID_UNIDADE = UE.ID_PARENTE and UO.ID_EXERCICIO = UE.ID_EXERCICIO\n"
                  + "left join CONTABIL_VARIACAO V on V.ID_VARIACAO = D.ID_LANCTO and D.TIPO = 'VAR'\n"
                  + "where D.TIPO <> 'GEN';";
              conexao2.createStatement().executeUpdate(sql);
              conexao2.commit();

              // Permissions are refreshed through the ordinary acesso, between the view's creation
              // and the grant made as SYSDBA.
              atualizarPermissoes(acesso);

              // Only PUBLIC is granted in this rebuild, with grant option; no separate grant to
              // USUARIO_SISTEMA is issued.
              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_PAGTO_EMPENHO TO PUBLIC WITH GRANT OPTION;";
              conexao2.createStatement().executeUpdate(sql);
              conexao2.commit();
            }
            finally
            {
              conexao2.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            final Acesso aSysdba = acesso.clone();
            final Connection conexao = acesso.novaTransacao();
            String sysdbaPassword;
            try {
              sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(acesso, conexao, (Frame) null);
            }
            finally {
              conexao.close();
            }

            Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);

            final Connection conexao2 = aSysdba.novaTransacao();
            try
            {
              String sql = "DROP VIEW SYRIRIA_QUITACAO_CONVENIO;";
              conexao2.createStatement().executeUpdate(sql);
              conexao2.commit();

              // DATA_QUITACAO is now the entry's own DATA. The supplier is found by the convenio's
              // CPF_CNPJ when D.ID_FORNECEDOR is null or 0, and otherwise by the entry's own
              // supplier.
              sql = "CREATE VIEW SYRIRIA_QUITACAO_CONVENIO(\n"
                  + "    ID_PLANO_DEBITO,\n"
                  + "    ID_PLANO_CREDITO,\n"
                  + "    ID_REGPLANO_DEBITO,\n"
                  + "    ID_REGPLANO_CREDITO,\n"
                  + "    CPF_CNPJ,\n"
                  + "    ID_TIPO,\n"
                  + "    ID_FORNECEDOR,\n"
                  + "    ID_CONVENIO,\n"
                  + "    DATA_QUITACAO,\n"
                  + "    MES,\n"
                  + "    VALOR,\n"
                  + "    ID_EXERCICIO,\n"
                  + "    ID_TRIBUNAL,\n"
                  + "    NATUREZA_DEBITO,\n"
                  + "    NATUREZA_CREDITO,\n"
                  + "    ID_ORGAO,\n"
                  + "    TIPO,\n"
                  + "    ID_LANCTO)\n"
                  + "AS\n"
                  + "select\n"
                  + "PD.ID_PLANO as ID_PLANO_DEBITO,\n"
                  + "PC.ID_PLANO as ID_PLANO_CREDITO,\n"
                  + "PD.ID_REGPLANO as ID_REGPLANO_DEBITO,\n"
                  + "PC.ID_REGPLANO as ID_REGPLANO_CREDITO,\n"
                  + "F.CPF_CNPJ,\n"
                  + "F.ID_TIPO,\n"
                  + "F.ID_FORNECEDOR,\n"
                  + "C.ID_CONVENIO,\n"
                  + "D.DATA as DATA_QUITACAO,\n"
                  + "case when D.TIPO = 'ABE' then 0 else D.MES end as MES,\n"
                  + "D.VALOR,\n"
                  + "D.ID_EXERCICIO,\n"
                  + "O.ID_TRIBUNAL,\n"
                  + "case coalesce(PD.NATUREZA, '') when '' then 'D' else PD.NATUREZA end as NATUREZA_DEBITO,\n"
                  + "case coalesce(PC.NATUREZA, '') when '' then 'D' else PC.NATUREZA end as NATUREZA_CREDITO,\n"
                  + "D.ID_ORGAO,\n"
                  + "D.TIPO,\n"
                  + "D.ID_LANCTO\n"
                  + "from CONTABIL_DIARIO D\n"
                  + "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = D.ID_DEVEDORA\n"
                  + "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = D.ID_CREDORA\n"
                  + "left join CONTABIL_ORGAO O on O.ID_ORGAO = D.ID_ORGAO\n"
                  + "left join CONTABIL_CONVENIO C on C.ID_CONVENIO = D.ID_CONVENIO and D.ID_ORGAO = C.ID_ORGAO\n"
                  + "left join FORNECEDOR F on F.ID_FORNECEDOR = D.ID_FORNECEDOR and F.ID_ORGAO = D.ID_ORGAO and\n"
                  + "D.ID_FORNECEDOR is not null or F.CPF_CNPJ = C.CPF_CNPJ and F.ID_ORGAO = C.ID_ORGAO and (\n"
                  + "D.ID_FORNECEDOR is null or D.ID_FORNECEDOR = 0 )\n"
                  + "where D.TIPO <> 'GEN'\n"
                  + ";";
              conexao2.createStatement().executeUpdate(sql);
              conexao2.commit();

              atualizarPermissoes(acesso);

              sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON SYRIRIA_QUITACAO_CONVENIO TO PUBLIC WITH GRANT OPTION;";
              conexao2.createStatement().executeUpdate(sql);
              conexao2.commit();
            }
            finally
            {
              conexao2.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (!acesso.campoExiste("CONTABIL_PARAMETRO", "TETO_INSS")) {
                String sql = "ALTER TABLE CONTABIL_PARAMETRO ADD TETO_INSS NUMERIC(18, 2);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);

                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_PARAMETRO");

                // Sets the ceiling on every parameter row only in the branch that created the
                // column, so a value changed later is not reset.
                sql = "UPDATE CONTABIL_PARAMETRO SET TETO_INSS = 4390.24";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
              if (!acesso.campoExiste("CONTABIL_PARAMETRO", "TETO_MAXIMO_INSS")) {
                String sql = "ALTER TABLE CONTABIL_PARAMETRO ADD TETO_MAXIMO_INSS NUMERIC(18, 2);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);

                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_PARAMETRO");

                // Same one-time seeding for the maximum ceiling, with its own column check.
                sql = "UPDATE CONTABIL_PARAMETRO SET TETO_MAXIMO_INSS = 482.93";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (acesso.campoExiste("CONTABIL_EVENTO", "REQUER_CAD_CONTRATO"))
              {
                // Only rows of the fixed exercise whose flag is still null become 'S', so explicit
                // values and other exercises stay as they are.
                String sql = "UPDATE CONTABIL_EVENTO SET REQUER_CAD_CONTRATO = 'S' WHERE ID_EXERCICIO = 2014 AND REQUER_CAD_CONTRATO IS null";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              if (acesso.tabelaExiste("CONTABIL_PREVISAO_TRANSFERE") && !acesso.campoExiste("CONTABIL_PREVISAO_TRANSFERE", "MES_REFERENCIA"))
              {
                String sql = "ALTER TABLE CONTABIL_PREVISAO_TRANSFERE ADD MES_REFERENCIA INTEGER;";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                // Filled from MES once, right after the column is added, before triggers are
                // rebuilt.
                sql = "update CONTABIL_PREVISAO_TRANSFERE set MES_REFERENCIA = MES";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();

                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "CONTABIL_PREVISAO_TRANSFERE");
              }
            }
            finally
            {
              conexao.close();
            }
          }
        },
        new Atualizacao() {
          @Override
          protected void atualizar() throws Exception
          {
            Connection conexao = acesso.novaTransacao();
            try
            {
              // Table and column are both checked; the numbering-order flag, its triggers and
              // permissions are added together.
              if (acesso.tabelaExiste("FROTA_CONFIGURACAO") && !acesso.campoExiste("FROTA_CONFIGURACAO", "ORDER_NUM_CONTROLE"))
              {
                String sql = "ALTER TABLE FROTA_CONFIGURACAO ADD ORDER_NUM_CONTROLE CHAR(1);";
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                atualizarPermissoes(acesso);
                UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "FROTA_CONFIGURACAO");
              }

            }
            finally
            {
              conexao.close();
            }
          }
        }
    };
  }
}
