/*
 * Checks Funcao's stock helpers against one material, its group, a stock record and an expense
 * subelement that montar creates. The group is linked to subelement registry base + 1 through
 * ESTOQUE_GRUPO_SUBELEMENTO, and the material belongs to that group; isMaterialSubelemento and its
 * code variant are tested both ways. Four movements of the test organ (an entry in the previous
 * year, an entry and an exit in the test year, and an entry in the next year) feed the balance
 * assertions.
 */
package comum;

import static comum.DadosTeste.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testes.BancoTeste;

/**
 * Material do almoxarifado: o vínculo do seu grupo com o sub-elemento da despesa e o saldo pelas
 * entradas e saídas.
 */
public class FuncaoMaterialTest {

    private static Acesso acesso;
    private static DadosTeste dados;
    private static int base;
    private static String material;

    @BeforeClass
    public static void montar() throws Exception {
        acesso = BancoTeste.acesso();
        dados = new DadosTeste(acesso);
        // Per-run random offset; the material id, group, stock record, subelement and movement ids
        // all derive from it.
        base = 100000000 + (int) (Math.random() * 900000000);
        material = "T" + base;
        // grupo and estoque take the same number; the subelement uses the next one.
        int grupo = base, estoque = base, subelemento = base + 1;

        // This DELETE clears every expense row of the test year, not only this subelement.
        dados.inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, ID_EXERCICIO) VALUES (?, ?, 6, ?)",
                p(subelemento, "33903022001", dados.exercicio),
                "DELETE FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ?", dados.exercicio);
        dados.inserir("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, ID_GRUPO) VALUES (?, 'PAPEL A4', ?)", p(material, grupo),
                "DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", material);
        dados.inserir("INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL) VALUES (?, ?)", p(estoque, material),
                "DELETE FROM ESTOQUE_SALDO WHERE ID_MATERIAL = ?", material);
        dados.inserir("INSERT INTO ESTOQUE_GRUPO_SUBELEMENTO (ID_GRUPO, ID_REGDESPESA) VALUES (?, ?)", p(grupo, subelemento),
                "DELETE FROM ESTOQUE_GRUPO_SUBELEMENTO WHERE ID_GRUPO = ?", grupo);

        String movimento = "INSERT INTO ESTOQUE_MOVIMENTO (ID_MOVIMENTO, ID_ORGAO, ID_EXERCICIO, ESPECIE) VALUES (?, ?, ?, ?)";
        String item = "INSERT INTO ESTOQUE_MOVIMENTO_ITEM (ID_MOVIMENTO, ID_ESTOQUE, ID_MATERIAL, QUANTIDADE) VALUES (?, ?, ?, ?)";
        // Movements carry the organ, year and species; the item rows below carry the quantities
        // and point back through ID_MOVIMENTO.
        dados.inserir(movimento, p(base + 1, dados.orgao, dados.exercicio - 1, "E"),
                "DELETE FROM ESTOQUE_MOVIMENTO WHERE ID_ORGAO = ?", dados.orgao);
        dados.executar(movimento, p(base + 2, dados.orgao, dados.exercicio, "E"));
        // Species 'S' is the only exit; the other three movements are 'E' entries.
        dados.executar(movimento, p(base + 3, dados.orgao, dados.exercicio, "S"));
        dados.executar(movimento, p(base + 4, dados.orgao, dados.exercicio + 1, "E"));
        dados.inserir(item, p(base + 1, estoque, material, 10.0),
                "DELETE FROM ESTOQUE_MOVIMENTO_ITEM WHERE ID_MATERIAL = ?", material);
        dados.executar(item, p(base + 2, estoque, material, 5.0));
        dados.executar(item, p(base + 3, estoque, material, 3.0));
        // The next-year entry of 100 must stay out of both balances below.
        dados.executar(item, p(base + 4, estoque, material, 100.0));
    }

    @AfterClass
    public static void remover() throws Exception {
        if (dados != null) {
            dados.remover();
        }
    }

    @Test
    public void materialDoSubelemento() {
        Connection c = acesso.getConexao();
        assertTrue(Funcao.isMaterialSubelemento(acesso, base, material, base + 1));
        // A wrong subelement (base + 2), or a first argument of base + 5, makes the link check
        // fail.
        assertFalse(Funcao.isMaterialSubelemento(c, base, material, base + 2));
        assertFalse(Funcao.isMaterialSubelemento(c, base + 5, material, base + 1));
        // This variant takes an 8-digit code: the subelement's code begins with 33903022, so that
        // matches, while 33903030 does not.
        assertTrue(Funcao.isMaterialSubelemento2013(c, base, material, "33903022"));
        assertFalse(Funcao.isMaterialSubelemento2013(c, base, material, "33903030"));
    }

    @Test
    public void saldoPelasEntradasESaidas() {
        Connection c = acesso.getConexao();
        // 10 no ano anterior + 5 - 3; a entrada do ano seguinte não conta
        assertEquals(12, Funcao.getSaldoMaterial(c, material, base, dados.exercicio, dados.orgao), 0.0001);
        // For the previous year only the entry of 10 exists, so the balance is 10.
        assertEquals(10, Funcao.getSaldoMaterial(c, material, base, dados.exercicio - 1, dados.orgao), 0.0001);
        // A stock id with no items gives 0 rather than an error.
        assertEquals(0, Funcao.getSaldoMaterial(c, material, base + 5, dados.exercicio, dados.orgao), 0.0001);
    }
}
